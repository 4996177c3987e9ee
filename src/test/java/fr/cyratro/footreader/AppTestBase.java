package fr.cyratro.footreader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fr.cyratro.footreader.activity.MainActivity;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.preferences.TutorialPref;
import server.FootServer;

/**
 * Runs the app as Android does (MainActivity under Robolectric) against the replacement server,
 * started on the port of the site_host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The league lists of the club screens. */
	protected static final int[] LEAGUES = { R.id.item_league_ligue1, R.id.item_league_ligue2, R.id.item_league_liga_bbva,
			R.id.item_league_liga_sagres, R.id.item_league_premier_league, R.id.item_league_bundesliga, R.id.item_league_serie_a,
			R.id.item_league_super_lig, R.id.item_league_reste_monde };

	protected FootServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		ReflectionHelpers.setStaticField(AppContext.class, "instance", null);
		// Picasso's singleton outlives a test, and Robolectric's reset drops its dispatcher's pending batch
		ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
		device();
		String host = context().getString(R.string.site_host);
		server = FootServer.start(Integer.parseInt(host.replaceAll(".*:(\\d+)/$", "$1")));
	}

	/** What a phone has and Robolectric lacks: a signed package, and no binder for Google's advertising-id service. */
	static void device() {
		network(true);
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).signatures = new Signature[] { new Signature(new byte[] { 1 }) };
		// The Facebook SDK binds to Google's advertising-id service, which Robolectric answers with a null binder.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Robolectric's networks have no type name, which the app's NetworkUtil reads: a Wi-Fi network, on or off. */
	protected static void network(boolean connected) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		return context().getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE);
	}

	/** Saves the credentials as a sign-in does, so that start-up signs in again. */
	protected static void savedLogin(String email, String password) {
		prefs().edit().putString("email", email).putString("password", fr.cyratro.footreader.util.EncrypterUtil.md5(password)).commit();
	}

	/** Starts MainActivity past the tutorial and waits for start-up to end. */
	protected MainActivity start() {
		TutorialPref.setTuto(context(), false);
		return startWithTutorial();
	}

	protected MainActivity startWithTutorial() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitFor(() -> AppContext.getInstance().appcontextTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		idle();
		return activity;
	}

	/** A new launch of the app: the activity ends, the process's singleton is gone, the files stay. */
	protected void quit() {
		controller.pause().stop().destroy();
		ReflectionHelpers.setStaticField(AppContext.class, "instance", null);
	}

	protected void restart() {
		quit();
		start();
	}

	/** Lets background tasks and the main looper run until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle() {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** Taps a menu item and lets the panel collapse, where the menu's navigation runs. */
	protected void openMenu(int itemId) {
		SlidingUpPanelLayout panel = activity.getSlidingMenu();
		panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		settle();
		activity.onMenuItemClick(activity.findViewById(itemId));
		settle();
		idle();
	}

	/** Lets the animations (sliding panel, circular reveal) run to their end, as on a device. */
	protected void settle() {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			activity.getSlidingMenu().computeScroll();
		}
	}

	protected <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	protected boolean shown(String tag) {
		idle();
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded();
	}

	/** The club list of a league on the club screens. */
	protected ListView clubs(int league) {
		return (ListView) view(league).findViewById(R.id.listview_clubs);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The home pager, once start-up has given it its pages. */
	protected ViewPager pager() {
		ViewPager pager = view(R.id.viewpager_news);
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	protected Fragment page(int i) {
		return ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(i);
	}

	protected static RecyclerView list(Fragment f) {
		waitFor(() -> f.getView() != null);
		return (RecyclerView) f.getView().findViewById(R.id.fragment_list_news);
	}

	protected static List<String> rows(Fragment f) {
		return rows(f, R.id.news_title);
	}

	/** The given text of each row a news list shows, once loaded. */
	protected static List<String> rows(Fragment f, int textId) {
		RecyclerView rv = list(f);
		waitFor(() -> rv.getChildCount() > 0);
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
			if (h != null && h.itemView.findViewById(textId) != null)
				t.add(text(h.itemView, textId));
		}
		return t;
	}
}
