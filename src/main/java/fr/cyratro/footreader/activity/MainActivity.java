/*
 * Runs the app's main screen: a sliding-up panel menu, one fragment container whose content is
 * swapped by navigation methods, a floating button that circularly reveals a title list, an
 * interstitial ad, and a Facebook login that ends in an account-creation web-service call. Menu
 * taps only record the tapped id and collapse the panel; onPanelCollapsed then dispatches on that
 * id and resets it. Startup either goes home at once or starts the shared AppContext load, whose
 * callback taskAppContextDone updates the sign-in items, goes home and may start the tutorial.
 * Account state is kept both in the AppContext singleton and in the "footreaderprefs" preferences,
 * which login, token refresh and sign-out all write. onStop cancels a running load and onRestart
 * starts it again.
 */
package fr.cyratro.footreader.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.atinternet.tag.ATTag;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.rey.material.widget.FloatingActionButton;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.adapter.TitlePagerAdapter;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.fragment.AlertsFragment;
import fr.cyratro.footreader.fragment.FavoriteFragment;
import fr.cyratro.footreader.fragment.LoginFragment;
import fr.cyratro.footreader.fragment.MyAccountFragment;
import fr.cyratro.footreader.fragment.ParentFragment;
import fr.cyratro.footreader.fragment.SettingsFragment;
import fr.cyratro.footreader.fragment.SitesFragment;
import fr.cyratro.footreader.fragment.SlidingDetailFragment;
import fr.cyratro.footreader.fragment.SlidingNewsFragment;
import fr.cyratro.footreader.fragment.TutoFirstPageFragment;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.preferences.NewsCachePref;
import fr.cyratro.footreader.preferences.TutorialPref;
import fr.cyratro.footreader.preferences.VotePref;
import fr.cyratro.footreader.service.RegistrationService;
import fr.cyratro.footreader.util.ExpirationDateUtil;
import fr.cyratro.footreader.util.RateUtil;
import fr.cyratro.footreader.util.XitiUtil;
import fr.cyratro.footreader.ws.task.AppContextTaskGenitor;
import fr.cyratro.footreader.ws.task.WSTaskAddAccountFull;
import fr.cyratro.footreader.ws.task.WSTaskAddAccountFullGenitor;
import fr.cyratro.footreader.ws.task.WSTaskGetUser;
import fr.cyratro.footreader.ws.task.WSTaskGetUserGenitor;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import evvovo.EvvoVo;

import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements PanelSlideListener, AppContextTaskGenitor, WSTaskGetUserGenitor, WSTaskAddAccountFullGenitor {

    /**
     * Created in initFacebookConnect; onActivityResult forwards every result to it, so it must
     * exist before a login result can arrive.
     */
    CallbackManager callbackManager;
    /**
     * Sentinel for onClickMenuId meaning the panel closed without a menu choice; it matches no
     * case in onPanelCollapsed, so no navigation happens.
     */
    private static int NO_CLICK = -1;

    /**
     * These three values are passed to ATTag.init in onCreate.
     */
    private static String SUBDOMAIN = "logc215";
    private static String SITEID = "YOUR_SITE_ID";
    private static String SUBSITE = "";

    /**
     * Tags given to fragments in showFragment; the detail tag is also used by hideLoginInDetails
     * to find the detail fragment again.
     */
    private static final String TAG_SITES_FRAGMENT = "SitesFragment";
    private static final String TAG_ALERT_FRAGMENT = "AlertsFragment";
    private static final String TAG_SETTINGS_FRAGMENT = "SettingsFragment";
    private static final String TAG_FAVORITE_FRAGMENT = "FavoriteFragment";
    private static final String TAG_SLIDING_NEWS_FRAGMENT = "SlidingNewsFragment";
    private static final String TAG_SLIDING_DETAIL_FRAGMENT = "SlidingDetailFragment";
    private static final String TAG_LOGIN_FRAGMENT = "LoginFragment";
    private static final String TAG_ACCOUNT_FRAGMENT = "AccountFragment";
    private static final String TAG_TUTO_FRAGMENT = "TutoFirstPageFragment";

    /**
     * Request code passed with the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private SlidingUpPanelLayout mSlidingPanel;
    /**
     * Its drawable must be a TransitionDrawable, because findViewsById casts it and the panel
     * callbacks cross-fade it.
     */
    private ImageView mPanelImage;
    private TextView mPanelTitle;
    private LinearLayout mMenuItemLayout;

    /**
     * Menu entries; sign-in, sign-out and account are shown or hidden (GONE) according to login
     * state, and each entry is highlighted through updateMenuItemsVisibility.
     */
    private LinearLayout mMenuHome;
    private LinearLayout mMenuClubs;
    private LinearLayout mMenuSources;
    private LinearLayout mMenuAlerts;
    private LinearLayout mMenuSettings;
    private LinearLayout mMenuAccount;
    private LinearLayout mMenuSignIn;
    private LinearLayout mMenuSignOut;

    private LinearLayout mAdLayout;

    private ListView mListViewTitle;
    private LinearLayout mTutoFavoriteLayout;

    private LinearLayout mTutoSwipeLayout;

    private FloatingActionButton mFabButton;
    private TitlePagerAdapter mListAdapter;

    private TextView mTutoFavoriteClose, mTutoSwipeClose, mTutoFavoriteDesc, mTutoSwipeDesc;
    /**
     * Length in milliseconds of the circular reveal of the title list.
     */
    private static final int REVEAL_DURATION = 500;

    /**
     * True from the reveal animation's start until it ends or is cancelled; toggleFab ignores taps
     * meanwhile, so the icon index and list visibility cannot drift apart.
     */
    private boolean isRevealing = false;

    /**
     * Cross-fade length in milliseconds of the panel image when the panel expands or collapses.
     */
    private static final int DRAWABLE_TRANSITION_MILLIS = 500;
    private TransitionDrawable mImgDrawable;

    /**
     * Index 0 holds the R.mipmap.etoile icon (list hidden), index 1 the R.mipmap.annuler icon
     * (list revealed); mFabIndex points at the one currently on the button.
     */
    private Drawable[] mFabDrawables = new Drawable[2];
    private int mFabIndex = 0;

    /**
     * Last state reported by the panel callbacks; onPanelCollapsed skips the image fade-back when
     * the panel comes from HIDDEN.
     */
    private SlidingUpPanelLayout.PanelState mLastPanelState = PanelState.COLLAPSED;

    /**
     * Created in initAdView and released in onDestroy; showAd loads into it.
     */
    private SASInterstitialView mInterstitialView;
    private EvvoVo mEvvoVo;
    /**
     * Built once in initAdView and passed to each loadAd call.
     */
    private SASAdView.AdResponseHandler mAdResponseHandler;

    Typeface robotoLightFont, antonioLightFont;

    /**
     * Id of the menu item tapped before the panel collapses; consumed and reset to NO_CLICK by
     * onPanelCollapsed.
     */
    private int onClickMenuId = NO_CLICK;
    /**
     * True while the news list is the current screen; a collapse with no menu choice re-shows the
     * FAB only in that case.
     */
    private boolean onHome = true;

    private boolean tutorialShown = false; // indique si le tuto a été montré
    /**
     * Set only in toHome; onBackPressed reads it to decide whether to show the swipe hint next.
     */
    private boolean tutoFavoritesShown = false; // le tuto pour les favoris

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        // Fonts must be loaded before findViewsById and initMenu, which apply them to the menu and
        // tutorial texts.
        robotoLightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        antonioLightFont = Typeface.createFromAsset(getAssets(), "fonts/Antonio-Light.ttf");

        // Views are looked up first because initMenu, initAdView's loader and showAd all use
        // fields filled here.
        findViewsById();
        initMenu();
        initAdView();

        // showAd needs mInterstitialView, so initAdView must have run before this check.
        if (!TutorialPref.shouldShowTutorial(this))
        {
            // montre la pub si pas le tuto
            showAd();
        }
        initApplication();

        // Runs after initApplication, but the callback manager still exists before any Facebook
        // login result can arrive in onActivityResult.
        initFacebookConnect();

        mFabButton.setVisibility(View.VISIBLE);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.white));

        // on affiche la fenetre de notation de l'application
        RateUtil.app_launched(this);

        // init xiti
        ATTag.init(this, SUBDOMAIN, SITEID, SUBSITE);

        // Computes a SHA-1 digest ("SHA" in the standard Java providers) of each signing
        // certificate and logs it in Base64; both exceptions are swallowed so startup goes on
        // either way.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    this.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // si les play services sont disponibles, on lance le service d'enregistrement
        if (checkPlayServices()) {
            // Started only when checkPlayServices returns true; otherwise that method has shown an
            // error dialog or finished the activity.
            Intent intent = new Intent(this, RegistrationService.class);
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The interstitial is released before the activity's own teardown.
        mInterstitialView.onDestroy();
        super.onDestroy();
        Log.d("MainActivity", "onDestroy");
    }

    /**
     * Does nothing without an account; with one whose authExp has passed by ExpirationDateUtil, it
     * asks updateToken for a new token, which in turn needs a stored email and password.
     */
    public void checkExpiration()
    {
        Account acc = AppContext.getInstance().account;
        if (acc != null)
        {
            if (ExpirationDateUtil.isExpirationDatePassed(acc.authExp))
            {
                updateToken();
            }
        }
    }

    /**
     * Sets the menu for three cases: an account with a non-empty authKey shows sign-out only, an
     * account without a key shows sign-in only, and no account also hides My Account; the account
     * item is left as it is in the first two cases.
     */
    private void checkAccountConnection()
    {
        Account account = AppContext.getInstance().account;
        if (account != null)
        {
            if (account.authKey != null && account.authKey.length() > 0)
            {
                Log.d("checkAccountConnection", "authkey not null");
                // token présent
                hideSignIn();
                showSignOut();
            } else {
                Log.d("checkAccountConnection", "authkey null");
                // pas de token, on propose la connexion
                showSignIn();
                hideSignOut();
            }
        } else {
            Log.d("checkAccountConnection", "account null");
            showSignIn();
            hideSignOut();
            hideMyAccount();
        }
    }

    private void findViewsById()
    {
        mSlidingPanel = (SlidingUpPanelLayout) this.findViewById(R.id.sliding_panel);
        mPanelImage = (ImageView) this.findViewById(R.id.menu_panel_image);
        mPanelTitle = (TextView) this.findViewById(R.id.menu_panel_title);

        mMenuItemLayout = (LinearLayout) findViewById(R.id.menu_item_layout);

        mMenuHome = (LinearLayout) findViewById(R.id.menu_item_home);
        mMenuClubs = (LinearLayout) findViewById(R.id.menu_item_clubs);
        mMenuSources = (LinearLayout) findViewById(R.id.menu_item_sources);
        mMenuAlerts = (LinearLayout) findViewById(R.id.menu_item_alerts);
        mMenuSettings = (LinearLayout) findViewById(R.id.menu_item_settings);
        mMenuAccount = (LinearLayout) findViewById(R.id.menu_item_account);
        mMenuSignIn = (LinearLayout) findViewById(R.id.menu_item_sign_in);
        mMenuSignOut = (LinearLayout) findViewById(R.id.menu_item_sign_out);

        // A ClassCastException here means the layout image is not a TransitionDrawable; cross-fade
        // makes the first layer fade out while the second fades in.
        mImgDrawable = (TransitionDrawable) mPanelImage.getDrawable();
        mImgDrawable.setCrossFadeEnabled(true);

        // The activity listens to its own panel, so the onPanel callbacks below drive navigation
        // and the FAB.
        mSlidingPanel.setPanelSlideListener(this);

        mFabButton = (FloatingActionButton) findViewById(R.id.sliding_fab);
        mFabDrawables[0] = getResources().getDrawable(R.mipmap.etoile);
        mFabDrawables[1] = getResources().getDrawable(R.mipmap.annuler);

        mListViewTitle = (ListView) findViewById(R.id.sliding_list_title);

        mTutoFavoriteLayout = (LinearLayout) findViewById(R.id.tuto_favorites_layout);
        mTutoSwipeLayout = (LinearLayout) findViewById(R.id.tuto_swipe_layout);

        mTutoSwipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTutoSwipeLayout.setVisibility(View.GONE);
            }
        });

        // Each hint is dismissed by its close text, and the choice is stored so the hint does not
        // return on later launches.
        mTutoFavoriteClose = (TextView) findViewById(R.id.tuto_favorite_access_close);
        mTutoSwipeClose = (TextView) findViewById(R.id.tuto_swipe_close);

        mTutoFavoriteDesc = (TextView) findViewById(R.id.tuto_favorite_access_desc);
        mTutoSwipeDesc = (TextView) findViewById(R.id.tuto_swipe_desc);

        mTutoFavoriteDesc.setTypeface(antonioLightFont);
        mTutoSwipeDesc.setTypeface(antonioLightFont);

        mTutoFavoriteClose.setTypeface(robotoLightFont);
        mTutoSwipeClose.setTypeface(robotoLightFont);

        mTutoFavoriteClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTutoFavoriteLayout.setVisibility(View.GONE);
                // commit writes synchronously, so the flag is saved before the handler returns;
                // toHome reads the same key with a default of true.
                SharedPreferences preferences = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("showTutoFavoriteScreen", false);
                editor.commit();
            }
        });
        mTutoSwipeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTutoSwipeLayout.setVisibility(View.GONE);
                SharedPreferences preferences = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("showTutoSwipeScreen", false);
                editor.commit();
            }
        });

        // Tapping anywhere on the swipe hint hides it and stores showTutoSwipeScreen as false,
        // like its close text.
        mTutoSwipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTutoSwipeLayout.setVisibility(View.GONE);
                SharedPreferences preferences = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("showTutoSwipeScreen", false);
                editor.commit();
            }
        });

        mFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFab();
            }
        });

        mPanelTitle.setTypeface(robotoLightFont);

    }

    /**
     * Labels every menu entry with its string and the Roboto font, then marks Home as current,
     * matching the news screen that startup ends on.
     */
    private void initMenu()
    {
        updateMenuItemText(mMenuHome, getString(R.string.menu_general));
        updateMenuItemText(mMenuClubs, getString(R.string.menu_clubs));
        updateMenuItemText(mMenuSources, getString(R.string.menu_sources));
        updateMenuItemText(mMenuAlerts, getString(R.string.menu_alerts));
        updateMenuItemText(mMenuSettings, getString(R.string.menu_settings));
        updateMenuItemText(mMenuAccount, getString(R.string.menu_account));
        updateMenuItemText(mMenuSignOut, getString(R.string.menu_sign_out));
        updateMenuItemText(mMenuSignIn, getString(R.string.menu_sign_in));

        // à l'initialisation, la première item du menu est sélectionnée
        updateMenuItemsVisibility(mMenuHome);
        // The title is set directly here because mPanelTitle is already known to be non-null after
        // findViewsById.
        mPanelTitle.setText(getString(R.string.menu_general));
    }

    /**
     * Only records which item was tapped and closes the panel; the actual screen change happens
     * later in onPanelCollapsed.
     */
    public void onMenuItemClick(View view)
    {
        onClickMenuId = view.getId();
        mSlidingPanel.setPanelState(PanelState.COLLAPSED);
    }

    /**
     * Clears the stored tutorial flag before showing it, so the tutorial appears once; onHome is
     * set false so the following collapse does not re-show the FAB, and the tutorial fragment
     * replaces the container without a back-stack entry.
     */
    private void checkTutorial()
    {
        if (TutorialPref.shouldShowTutorial(this))
        {
            // si on a pas encore montré le tuto
            TutorialPref.setTuto(this, false);
            // display the tutorial
            mSlidingPanel.setPanelState(PanelState.HIDDEN);
            onHome=false;
            mSlidingPanel.setPanelState(PanelState.COLLAPSED);
            showFragment(TutoFirstPageFragment.newInstance(), TAG_TUTO_FRAGMENT, true, false);
        }
    }

    // met en évidence l'item sélectionné dans le menu
    private void updateMenuItemsVisibility(LinearLayout item)
    {
        int itemsCount = mMenuItemLayout.getChildCount();
        for (int i=0; i<itemsCount;i++)
        {
            updateMenuItemLineVisibility((LinearLayout)mMenuItemLayout.getChildAt(i), false);
        }
        updateMenuItemLineVisibility(item, true);
    }

    private void updateMenuItemLineVisibility(LinearLayout item, boolean isVisible)
    {
        // isVisible only selects the text colour; the item's own visibility is never changed here.
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        if (visibility == View.VISIBLE)
        {
            ((TextView)item.findViewById(R.id.menu_item_text)).setTextColor(getResources().getColor(R.color.app_blue_text));
        }
        else
        {
            ((TextView)item.findViewById(R.id.menu_item_text)).setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Looks up the item's menu_item_text child, so every menu entry layout must contain that id.
     */
    private void updateMenuItemText(LinearLayout item, String text)
    {
        TextView tv = ((TextView) item.findViewById(R.id.menu_item_text));
        tv.setText(text);
        tv.setTypeface(robotoLightFont);
    }

    private void initAdView() {

        Log.d("MainActivity", "initAdView");

        //SMART: initialize the SDK with the global domain name for SmartAdServer
        SASInterstitialView.setBaseUrl("http://ww84.smartadserver.com");

        //SMART: create the interstitial view
        mInterstitialView = new SASInterstitialView(this);

        // A white rotating loader is shown inside the interstitial while an ad loads.
        View loader = new SASRotatingImageLoader(this);
        loader.setBackgroundColor(getResources().getColor(android.R.color.white));

        mInterstitialView.setLoaderView(loader);

        mAdResponseHandler = new SASAdView.AdResponseHandler() {

            @Override
            public void adLoadingCompleted(SASAdElement sasAdElement) {

                // On each successful load, the ad's click-pixel URL is searched for "insid="
                // followed by the id from R.string.idsas; e.g. with an id of 123, a URL containing
                // insid=123 hands the view to the EvvoVo failover, any other URL only logs.
                String insertionIDSASInterstitial = getString(R.string.idsas);

                //LPM: check if LPM interstitial
                Log.d("Smart", "Smart Ad Interstitial Loaded successfully");

                String clickPixelUrl = sasAdElement.getClickPixelUrl();
                if (clickPixelUrl.indexOf("insid=" + insertionIDSASInterstitial) >= 0) {

                    Log.d("Smart", "A LPM interstitial insertion ID was found");

                    //LPM: substitute SAS ad with MoPub LPM house ad
                    mEvvoVo = EvvoVo.getEvvoVo();
                    mEvvoVo.failoverFromSAStoMoPub(mInterstitialView, mAdLayout);

                } else {
                    Log.d("Smart", "Other Interstitial insertion ID");
                }

            }

            @Override
            public void adLoadingFailed(Exception e) {
                // String.valueOf turns a null exception message into the text "null" before
                // logging.
                Log.d("MainActivity", String.valueOf(e.getMessage()));
            }
        };
    }

    private void showAd() {
        Log.d("MainActivity", "SITEID = " + getString(R.string.site_id));
        Log.d("MainActivity", "PAGEID = " + getString(R.string.page_id));
        Log.d("MainActivity", "showAd");
        mInterstitialView.setBackgroundColor(getResources().getColor(android.R.color.white));
        // The site id string is parsed as an int, so a non-numeric R.string.site_id throws
        // NumberFormatException; the shared handler receives the outcome.
        mInterstitialView.loadAd(Integer.parseInt(getString(R.string.site_id)), getString(R.string.page_id), 7284, true, "", mAdResponseHandler);
    }

    /**
     * While AppContext is not ready, it starts the load with this activity as the callback target,
     * and navigation waits for taskAppContextDone; once ready it goes home immediately.
     */
    private void initApplication() {
        // charge le singleton et lance les chargements nécessaires.
        if (!AppContext.getInstance().isReady())
        {
            AppContext.getInstance().load(this);
        }
        else {
            toHome(true, false, false);
        }
    }

    public void showFragment(ParentFragment fragment, String tag, boolean transitionNext, boolean addToBackStack)
    {
        // A null fragment is ignored, leaving the current screen in place.
        if (fragment==null)
            return;
        int fragmentID = R.id.frag_container;
        // transitionNext picks fade animations; 0 means no animation for both entering and
        // leaving, including when popping.
        int enterAnim = transitionNext ? R.anim.anim_fade_in : 0;
        int exitAnim = transitionNext ? R.anim.anim_fade_out : 0;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
        // With addToBackStack the fragment is added on top and Back returns to the previous one;
        // otherwise the whole back stack is popped, up to and including its first entry, and the
        // container is replaced. Example: from an added detail screen, choosing Settings pops the
        // detail, then replaces the content with Settings.
        if (addToBackStack)
        {
            transaction.addToBackStack(tag);
            transaction.add(fragmentID, fragment, tag);
        }
        else
        {
            if (fm.getBackStackEntryCount() > 0)
            {
                int id = fm.getBackStackEntryAt(0).getId();
                fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            transaction.replace(fragmentID, fragment, tag);
        }
        // Allowing state loss lets async callbacks such as taskAppContextDone navigate after
        // onSaveInstanceState without an IllegalStateException, at the cost that such a change may
        // not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onRestart() {
        Log.d("MainActivity", "onRestart");
        super.onRestart();
        // le chargement annulé dans onStop est relancé au retour
        if (AppContext.getInstance().appcontextTask != null && AppContext.getInstance().appcontextTask.isCancelled())
            initApplication();
    }

    /**
     * Marks Home in the menu, sets the title, replaces the container with the news list and shows
     * the FAB; the favorite hint appears only when showTutoScreen is set and the stored flag is
     * still its default of true.
     */
    public void toHome(boolean showAdView, boolean sendTag, boolean showTutoScreen) {
        updateMenuItemsVisibility(mMenuHome);
        setPanelTitle(getString(R.string.menu_general));
        onHome=true;

        showFragment(SlidingNewsFragment.newInstance(), TAG_SLIDING_NEWS_FRAGMENT, true, false);
        mFabButton.setVisibility(View.VISIBLE);

        // on affiche le "tuto" du fragment sliding news qui est le tableau des news
        if (showTutoScreen)
        {
            SharedPreferences preferences = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
            boolean showTutoFavoriteScreen = preferences.getBoolean("showTutoFavoriteScreen", true);
            if (showTutoFavoriteScreen)
            {
                mTutoFavoriteLayout.setVisibility(View.VISIBLE);
                tutoFavoritesShown=true;
            }
        }

        if (sendTag){
            XitiUtil.sendTag("Home", "5");
        }
    }

    public void toClubs() {
        updateMenuItemsVisibility(mMenuClubs);
        setPanelTitle(getString(R.string.menu_clubs));

        // Clubs need an account; without one toSignIn runs and overrides the Clubs highlight and
        // title just set with the sign-in ones.
        Account acc = AppContext.getInstance().account;
        onHome=false;
        if (acc == null)
        {
            Log.d("MainActivity", "toClubs() -> account null");
            toSignIn();
        }
        else
        {
            Log.d("MainActivity", "toClubs() -> account not null");
            showFragment(FavoriteFragment.newInstance(), TAG_FAVORITE_FRAGMENT, true, false);
        }
    }

    public void toSources() {
        updateMenuItemsVisibility(mMenuSources);
        setPanelTitle(getString(R.string.menu_sources));
        onHome=false;

        // Same account rule as toClubs: with no account the sign-in screen is shown instead.
        if (AppContext.getInstance().account == null)
        {
            toSignIn();
        }
        else
        {
            showFragment(SitesFragment.newInstance(), TAG_SITES_FRAGMENT, true, false);
        }
    }

    /**
     * Alerts are shown with or without an account, and a tag is sent on every visit.
     */
    public void toAlerts() {
        updateMenuItemsVisibility(mMenuAlerts);
        setPanelTitle(getString(R.string.menu_alerts));
        onHome=false;
        showFragment(AlertsFragment.newInstance(), TAG_ALERT_FRAGMENT, true, false);
        XitiUtil.sendTag("Alertes", "6");
    }

    public void toSettings() {
        updateMenuItemsVisibility(mMenuSettings);
        setPanelTitle(getString(R.string.menu_settings));
        onHome=false;
        showFragment(SettingsFragment.newInstance(), TAG_SETTINGS_FRAGMENT, true, false);
    }

    public void toAccount() {
        updateMenuItemsVisibility(mMenuAccount);
        setPanelTitle(getString(R.string.menu_account));
        onHome=false;
        showFragment(MyAccountFragment.newInstance(), TAG_ACCOUNT_FRAGMENT, true, false);
    }

    /**
     * The only navigation that adds to the back stack, so Back returns to the news list; menu
     * highlight and title are left unchanged.
     */
    public void toDetails(List<News> lNews, int position) {
        onHome=false;
        showFragment(SlidingDetailFragment.newInstance(lNews, position), TAG_SLIDING_DETAIL_FRAGMENT, true, true);
    }

    public void toSignIn()
    {
        updateMenuItemsVisibility(mMenuSignIn);
        setPanelTitle(getString(R.string.menu_login));
        onHome=false;
        showFragment(LoginFragment.newInstance(), TAG_LOGIN_FRAGMENT, true, false);
    }

    /**
     * Updates the menu first, optionally goes home, then logs out of Facebook, drops the account
     * and blanks the stored credentials. Empty strings are written rather than keys removed, so
     * updateToken's length check treats them as absent. The read cache and votes are cleared last.
     */
    public void toSignOut(boolean returnToHome)
    {
        hideSignOut();
        showSignIn();
        hideMyAccount();
        if (returnToHome)
        {
            toHome(false, false, false);
        }
        LoginManager.getInstance().logOut();
        AppContext.getInstance().setAccount(null);

        SharedPreferences preferences = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("email", "");
        editor.putString("password", "");
        editor.putString("token", "");
        editor.putString("expiration", "");
        editor.putString("fbToken", "");
        editor.putString("fbUserId", "");
        editor.commit();

        NewsCachePref.cleanReadCache(this);
        VotePref.cleanVotes(this);
        showToast("Vous êtes déconnecté.");

        Log.d("logout", "Déconnexion");
        getFilterFab().setVisibility(View.VISIBLE);


    }

    /**
     * These six methods change only menu item visibility; GONE removes the item from layout so the
     * remaining entries close up.
     */
    public void showSignOut()
    {
        mMenuSignOut.setVisibility(View.VISIBLE);
    }

    public void showSignIn()
    {
        mMenuSignIn.setVisibility(View.VISIBLE);
    }

    public void showMyAccount()
    {
        mMenuAccount.setVisibility(View.VISIBLE);
    }

    public void hideSignOut()
    {
        mMenuSignOut.setVisibility(View.GONE);
    }

    public void hideMyAccount()
    {
        mMenuAccount.setVisibility(View.GONE);
    }

    public void hideSignIn()
    {
        mMenuSignIn.setVisibility(View.GONE);
    }

    public void setPanelTitle(String title)
    {
        // The null check covers calls made before findViewsById has filled mPanelTitle.
        if (mPanelTitle != null)
        {
            mPanelTitle.setText(title);
        }

    }

    /**
     * Accessors that return the title list, the FAB and the panel held by this activity.
     */
    public ListView getFilterListView()
    {
        return mListViewTitle;
    }

    public FloatingActionButton getFilterFab() {
        return mFabButton;
    }

    public SlidingUpPanelLayout getSlidingMenu()
    {
        return mSlidingPanel;
    }

    public void toggleFab() {
        Log.d("MainActivity", "toggleFab()");
        if (!isRevealing)
        {
            // The index alternates 0, 1, 0; e.g. from 1, ++ gives 2 and 2 % 2 gives 0. Moving to 1
            // shows the cancel icon, sends a tag and reveals the list; moving to 0 shows the star
            // and hides it.
            mFabIndex = (++mFabIndex) % 2;
            Log.d("MainActivity", "toggleFab() -> mFabIndex : " + mFabIndex);
            mFabButton.setIcon(mFabDrawables[mFabIndex], true);
            if (mFabIndex % 2 == 1){
                Log.d("MainActivity", "toggleFab() -> revealListViewAnimation(false)");
                XitiUtil.sendTag("Favoris", "5");
                revealListViewAnimation(false);
            }
            else{
                Log.d("MainActivity", "toggleFab() -> revealListViewAnimation(true)");
                revealListViewAnimation(true);
            }
        }
    }

    private void revealListViewAnimation(final boolean reverse) {
        // The centre is half the display size, not of the list; e.g. a 1080x1920 display gives
        // (540, 960). The radius is the larger side of the list, so a list not yet laid out has
        // width and height 0 and the animation runs with radius 0.
        int cx = getResources().getDisplayMetrics().widthPixels/2;
        int cy = getResources().getDisplayMetrics().heightPixels/2;
        int finalRadius = Math.max(mListViewTitle.getWidth(), mListViewTitle.getHeight());
        SupportAnimator animator;
        if (!reverse)
        {
            animator = ViewAnimationUtils.createCircularReveal(mListViewTitle, cx, cy, 0, finalRadius);
        }
        else {
            animator = ViewAnimationUtils.createCircularReveal(mListViewTitle, cx, cy, finalRadius, 0);
        }
        // A forward reveal makes the list visible as it starts and a reverse one hides it only
        // when it ends, so the shrinking circle stays visible while it plays.
        animator.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
                isRevealing=true;
                if(!reverse)
                    mListViewTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd() {
                isRevealing=false;
                if(reverse)
                    mListViewTitle.setVisibility(View.INVISIBLE);
                // on cache le "tooltip" du tuto (s'il est affiché)
                if (mTutoFavoriteLayout.getVisibility() == View.VISIBLE)
                {
                    mTutoFavoriteLayout.setVisibility(View.GONE);
                    SharedPreferences preferences = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("showTutoFavoriteScreen", false);
                    editor.commit();
                }
            }
            @Override
            public void onAnimationCancel() {
                isRevealing=false;
            }

            @Override
            public void onAnimationRepeat() {
            }
        });

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(REVEAL_DURATION);
        animator.start();
    }

    @Override
    public void onBackPressed() {
        // With the panel hidden, Back restores the collapsed panel and home state, and shows the
        // swipe hint if the favorite hint was shown in this session and the swipe hint was never
        // dismissed; the back press is then always passed on, popping the back stack or finishing.
        if (mSlidingPanel.getPanelState() == PanelState.HIDDEN)
        {
            mSlidingPanel.setPanelState(PanelState.COLLAPSED);
            onHome=true;
            getFilterFab().setVisibility(View.VISIBLE);
            XitiUtil.sendTag("Home", "6");

            if (tutoFavoritesShown){
                SharedPreferences preferences = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
                boolean showTutoSwipeScreen = preferences.getBoolean("showTutoSwipeScreen", true);
                if (showTutoSwipeScreen)
                    mTutoSwipeLayout.setVisibility(View.VISIBLE);
            }

        }
        super.onBackPressed();
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {

    }

    @Override
    public void onPanelCollapsed(View view) {
        // The menu choice recorded by onMenuItemClick is handled only now that the panel has
        // closed; with NO_CLICK no case matches and no navigation happens.
        switch (onClickMenuId)
        {
            case R.id.menu_item_home:
                toHome(false, true, false);
                break;
            case R.id.menu_item_clubs:
                toClubs();
                break;
            case R.id.menu_item_sources:
                toSources();
                break;
            case R.id.menu_item_alerts:
                toAlerts();
                break;
            case R.id.menu_item_settings:
                toSettings();
                break;
            case R.id.menu_item_account:
                toAccount();
                break;
            case R.id.menu_item_sign_in:
                toSignIn();
                break;
            case R.id.menu_item_sign_out:
                toSignOut(true);
                break;
        }
        // startTransition(0) jumps to the second layer, then reverseTransition fades back to the
        // first; skipped after HIDDEN, because the image was not expanded then.
        if (mLastPanelState != PanelState.HIDDEN)
        {
            mImgDrawable.startTransition(0);
            mImgDrawable.reverseTransition(DRAWABLE_TRANSITION_MILLIS);
        }

        Log.d("panel", "collapsed");
        // A collapse with no menu choice re-shows the FAB only on the news screen, since other
        // screens have no title list to reveal.
        if (onClickMenuId == NO_CLICK && onHome)
            mFabButton.setVisibility(View.VISIBLE);

        // Reset so a later collapse, for example by dragging, does not repeat the last navigation.
        onClickMenuId = NO_CLICK;
        mLastPanelState = PanelState.COLLAPSED;
    }

    @Override
    public void onPanelExpanded(View view) {
        Log.d("panel", "expanded");
        // The FAB is hidden while the menu is open and the panel image fades to its second layer.
        mFabButton.setVisibility(View.GONE);
        mImgDrawable.startTransition(DRAWABLE_TRANSITION_MILLIS);
        mLastPanelState = PanelState.EXPANDED;
    }

    @Override
    public void onPanelAnchored(View view) {

    }

    @Override
    public void onPanelHidden(View view) {

        // Recorded so the next collapse skips the image fade-back.
        mLastPanelState = PanelState.HIDDEN;

    }


    @Override
    public void taskAppContextStart(String errorMessage) {

    }

    /**
     * Nothing happens on failure; on success the menu reflects the account, home is shown with a
     * tag sent, and checkTutorial may then replace home with the tutorial.
     */
    @Override
    public void taskAppContextDone(boolean result, String errorMessage) {
        if (result)
        {
            checkAccountConnection();
            if (TutorialPref.shouldShowTutorial(this))
            {
                toHome(false, true, false);
            }
            else
            {
                toHome(true, true, false);
            }

            checkTutorial();
        }
    }

    private void initFacebookConnect()
    {
        // The SDK is initialised before the callback manager and login callback are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    Log.d("log fb", "Login FB OK");
                    AccessToken at = loginResult.getAccessToken();
                    // The user id and token are captured before the profile request so the async
                    // callback can pass them to fbLogin.
                    final String userId = at.getUserId();
                    final String token = at.getToken();

                    /* get all the info */
                    GraphRequest request = GraphRequest.newMeRequest(
                            at,
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // fbLogin runs only when the profile object is non-null;
                                    // optString gives an empty string for a missing name or email.
                                    if (object != null) {
                                        String name = object.optString("name");
                                        String email = object.optString("email");
                                        fbLogin(name, email, userId, token);
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // Only these profile fields are requested from the Graph API.
                    parameters.putString("fields", "id,name,link,email");
                    request.setParameters(parameters);
                    request.executeAsync();

                    Log.d("MainActivity", "log fb - userID = " + at.getUserId());
                }

                @Override
                public void onCancel() {
                    showToast("Login FB Cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    showToast(exception.getMessage());

                }
            });
    }

    /**
     * Saves the Facebook data in fields for callWS and taskAddAccountFullPost, then downloads the
     * large profile picture for the user id; the IOException catch covers a MalformedURLException
     * from building the URL.
     */
    public void fbLogin(final String name, final String email, final String userId, final String token)
    {

        try {
            URL imgValue = new URL("https://graph.facebook.com/"+userId+"/picture?type=large");
            this.fbUserId = userId;
            this.fbToken = token;
            this.fbEmail = email;
            this.fbName = name;
            new GetFBProfilePictureTask().execute(imgValue);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads and decodes the picture off the UI thread; a failed decode or an IOException
     * yields null, and onPostExecute passes the result to callWS on the UI thread either way.
     */
    class GetFBProfilePictureTask extends AsyncTask<URL, Void, Bitmap>
    {
        @Override
        protected Bitmap doInBackground(URL... params) {

            try {
                Log.d("getfbprofilepicture", params[0].toString());
                Bitmap profilePicture = BitmapFactory.decodeStream(params[0].openConnection().getInputStream());
                if (profilePicture==null)
                {
                    Log.d("getfbprofilepicture", "profilephoto null");
                    return null;
                }
                else
                {
                    return profilePicture;
                }

            } catch (IOException e) {
                Log.d("getfbprofilepicture", "exception");
                e.printStackTrace();
            }
            Log.d("getfbprofilepicture", "return null");
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            callWS(result);
        }
    }

    /**
     * Set by fbLogin, then read by callWS for the account request and by taskAddAccountFullPost
     * for storage.
     */
    String fbName, fbEmail, fbUserId, fbToken;
    private void callWS(Bitmap profilePhoto)
    {
        try {
            // The photo goes to the app's external pictures directory as fbPhoto.jpg, replacing
            // any earlier file; a null directory or a write error ends in the catch below.
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String photoPath = storageDir.getPath()+ File.separator+"fbPhoto.jpg";
            FileOutputStream out = new FileOutputStream(photoPath);
            // With a null bitmap no account request is sent, so that login attempt ends here.
            if (profilePhoto!=null)
            {
                profilePhoto.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Log.d("MainActivity", "callWS - photopath = " + photoPath);
                // The account task gets email, name, photo path, Facebook id and token, with null
                // as its fourth argument; this activity receives its result in
                // taskAddAccountFullPost.
                WSTaskAddAccountFull task = new WSTaskAddAccountFull(this, this, fbEmail, null, fbName, photoPath, fbUserId, fbToken);
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String str)
    {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook login result reach the callback registered in
        // initFacebookConnect.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void taskGetUserPre() {

    }

    @Override
    public void taskGetUserPost(boolean result, Account account, String message) {
        // On success the refreshed token and its expiration, stored as text, are saved, then the
        // account replaces the one in AppContext; a failed refresh changes nothing.
        if (result && account != null)
        {
            SharedPreferences preferences = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("token", account.authKey);
            editor.putString("expiration", String.valueOf(account.authExp));
            editor.commit();
            AppContext.getInstance().setAccount(account);
        }
    }

    /**
     * Refreshes the token using the stored email and password, and only when both are non-empty;
     * the Facebook path in this class writes no password.
     */
    public void updateToken()
    {
        Log.d("MainActivity", "updateToken() GetUser");
        SharedPreferences preferences = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
        String email = preferences.getString("email", "");
        String password = preferences.getString("password", "");
        if (email.length() > 0 && password.length() > 0)
        {
            WSTaskGetUser task = new WSTaskGetUser(this, this, email, password);
            task.execute();
        }

    }

    @Override
    public void taskAddAccountFullPre() {

    }

    @Override
    public void taskAddAccountFullPost(boolean result, Account account, String message) {
        // On success the account data and Facebook ids are stored, the account is set directly on
        // the singleton field, the menu switches to signed-in and home is shown; on failure the
        // server message is shown and Facebook is logged out, so the next attempt starts a new
        // login.
        if (result && account != null) {

            // save email,authkey,expiration,photopath,fbUserId,fbAuthToken
            SharedPreferences pref = getSharedPreferences("footreaderprefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("email", account.email);
            editor.putString("token", account.authKey);
            editor.putString("expiration", String.valueOf(account.authExp));
            editor.putString("photo", account.photoUrl);
            editor.putString("fbUserId", fbUserId);
            editor.putString("fbToken", fbToken);
            editor.commit();

            AppContext appcx = AppContext.getInstance();
            if (appcx != null) {
                appcx.account = account;
            }

            Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_LONG).show();
            showSignOut();
            hideSignIn();
            showMyAccount();

            toHome(false, true, false);

        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            LoginManager.getInstance().logOut();
        }
    }

    public void hideLoginInDetails()
    {
        // Returns null when no detail screen is in the container, in which case nothing is done.
        SlidingDetailFragment sdf = ((SlidingDetailFragment)getSupportFragmentManager().findFragmentByTag(TAG_SLIDING_DETAIL_FRAGMENT));
        if (sdf != null)
        {
            sdf.hideLoginInDetail();
        }
    }

    private boolean checkPlayServices() {
        // Three outcomes: available returns true; a recoverable error shows Google's resolution
        // dialog and returns false; any other error finishes the activity and returns false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("MainActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        Log.i("MainActivity", "PlayServices OK.");
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("MainActivity", "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        Log.d("MainActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onPause() {
        Log.d("MainActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A running app-context load is cancelled when the activity stops; onRestart starts it
        // again if it was cancelled.
        if (AppContext.getInstance().appcontextTask != null && AppContext.getInstance().appcontextTask.getStatus() == AsyncTask.Status.RUNNING)
            AppContext.getInstance().appcontextTask.cancel(true);
        Log.d("MainActivity", "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("MainActivity", "onWindowFocusChanged - hasFocus = " + hasFocus);
    }
}
