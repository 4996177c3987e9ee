/*
 * Settings screen that applies custom fonts, connects click handlers to six views and shows the
 * stored readability choice. The options are: toggling a boolean saved under "readability",
 * opening an email composer, clearing the read-news cache and stored votes, opening the store
 * page, opening a web page from the logo, and deleting the account after a confirmation dialog.
 * Account deletion runs WSTaskDeleteAccount, and its result comes back through the
 * taskDeleteAccount callbacks this class implements. The readabilityEnabled field mirrors the
 * stored preference: checkReadability loads it after setup, and toggleReadability flips it and
 * writes it back.
 */
package fr.cyratro.footreader.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.preferences.NewsCachePref;
import fr.cyratro.footreader.preferences.VotePref;
import fr.cyratro.footreader.util.ToastUtil;
import fr.cyratro.footreader.util.XitiUtil;
import fr.cyratro.footreader.ws.task.WSTaskDeleteAccount;
import fr.cyratro.footreader.ws.task.WSTaskDeleteAccountGenitor;

public class SettingsFragment extends ParentFragment implements WSTaskDeleteAccountGenitor {

    TextView mReadabilityTitle;
    TextView mReadabilityDesc;
    TextView mReadabilityActivate;
    TextView mContactTitle;
    TextView mContactDesc;
    TextView mContact;
    TextView mCacheTitle;
    TextView mEraseCache;
    TextView mRate;
    TextView mEraseAccount;
    TextView mDevByText;
    ImageView mDevLogo;

    /**
     * In-memory copy of the "readability" preference. It stays false until checkReadability reads
     * the stored value.
     */
    boolean readabilityEnabled = false;

    Typeface robotoLightFont;
    Typeface antonioLightFont;
    Typeface antonioBoldFont;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance() {

        return new SettingsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded again each time the activity is created. Each path must exist under the app's
        // assets folder for the typeface to be created.
        robotoLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        antonioLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Light.ttf");
        antonioBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Bold.ttf");

        mReadabilityTitle = (TextView) getView().findViewById(R.id.settings_readability_title_textview);
        mReadabilityDesc = (TextView) getView().findViewById(R.id.settings_readability_desc_textview);
        mReadabilityActivate = (TextView) getView().findViewById(R.id.settings_activate_readability);
        mContactTitle = (TextView) getView().findViewById(R.id.settings_contact_title_textview);
        mContactDesc = (TextView) getView().findViewById(R.id.settings_contact_desc_textview);
        mContact = (TextView) getView().findViewById(R.id.settings_contact);
        mCacheTitle = (TextView) getView().findViewById(R.id.settings_cache_title_textview);
        mEraseCache = (TextView) getView().findViewById(R.id.settings_erase_cache);
        mRate = (TextView) getView().findViewById(R.id.settings_rate_app);
        mEraseAccount = (TextView) getView().findViewById(R.id.settings_erase_account);
        mDevByText = (TextView) getView().findViewById(R.id.settings_dev_by_text);
        mDevLogo = (ImageView) getView().findViewById(R.id.settings_dev_logo);

        // Section titles use the bold Antonio face and all other text uses Roboto Light. The logo
        // is an image and gets no typeface.
        mReadabilityTitle.setTypeface(antonioBoldFont);
        mReadabilityDesc.setTypeface(robotoLightFont);
        mReadabilityActivate.setTypeface(robotoLightFont);
        mContactTitle.setTypeface(antonioBoldFont);
        mContactDesc.setTypeface(robotoLightFont);
        mContact.setTypeface(robotoLightFont);
        mCacheTitle.setTypeface(antonioBoldFont);
        mEraseCache.setTypeface(robotoLightFont);
        mRate.setTypeface(robotoLightFont);
        mEraseAccount.setTypeface(robotoLightFont);
        mDevByText.setTypeface(robotoLightFont);

        // Analytics screen tag, sent each time this screen is built.
        XitiUtil.sendTag("Réglages", "6");

        // Listeners are wired before checkReadability, which then replaces the toggle's layout
        // text with the label that matches the stored state.
        setListeners();
        checkReadability();
    }

    private void checkReadability() {
        // A key that was never written reads as false, so readability starts disabled.
        readabilityEnabled = getPrefs().getBoolean("readability", false);
        updateReadabilityButtonText();
    }

    /**
     * Shows the action a click would perform: "disable" while readability is on and "enable" while
     * it is off. The click tag is sent whenever the enabled branch runs, including the first load
     * with readability already on, not only after a user click.
     */
    private void updateReadabilityButtonText() {
        if (readabilityEnabled) {
            mReadabilityActivate.setText(getString(R.string.settings_readability_disable));
            XitiUtil.sendClick("Activer readability", "");
        } else {
            mReadabilityActivate.setText(getString(R.string.settings_readability_enable));
        }
    }

    private void setListeners() {
        mReadabilityActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleReadability();
            }
        });

        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContact();
            }
        });

        mEraseCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraseCache();
            }
        });

        mRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        mEraseAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAccountConfirmation();
            }
        });

        mDevLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDevSite();
            }
        });
    }

    private void toDevSite() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.devstudio.example")));
    }

    /**
     * Only the "Oui" button starts deletion. Because the dialog is cancelable, Back or "Non"
     * closes it without any request.
     */
    private void showDeleteAccountConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add the buttons
        String message = "Etes-vous sur de vouloir supprimer votre compte?";
        builder.setMessage(message)
                .setTitle("Mercato")
                .setCancelable(true)
                .setPositiveButton("Oui",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteAccount();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("Non",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * With no signed-in account nothing happens and no message is shown. Otherwise the task sends
     * the account's authKey, and the outcome arrives in taskDeleteAccountPost.
     */
    private void deleteAccount() {
        final Account acc = AppContext.getInstance().account;
        if (acc != null) {
            WSTaskDeleteAccount task = new WSTaskDeleteAccount(this, getActivity(), acc.authKey);
            task.execute();
        }
    }

    private void rateApp() {

        XitiUtil.sendClick("Noter l'application", "");
        // The market: scheme is handled by the store app. If no app on the device handles it,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fr.cyratro.footreader")));
    }

    /**
     * Clears both the list of read news and the stored votes, then confirms with a toast. Account
     * and readability settings are left untouched.
     */
    private void eraseCache() {
        NewsCachePref.cleanReadCache(getSuperActivity());
        VotePref.cleanVotes(getSuperActivity());
        ToastUtil.showToast(getSuperActivity(), "Cache vidé.");
    }

    private void showContact() {
        // The message/rfc822 type restricts the chooser to email apps. EXTRA_EMAIL must be given
        // as a String array, even for a single recipient.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@sportsmedia.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mercato");
        emailIntent.setType("message/rfc822");
        startActivity(emailIntent);
    }

    /**
     * The button label is updated before the write. commit writes synchronously on the UI thread,
     * so the new value is on disk before this returns.
     */
    private void toggleReadability() {
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        this.readabilityEnabled = !this.readabilityEnabled;
        editor.putBoolean("readability", readabilityEnabled);
        updateReadabilityButtonText();
        editor.commit();
    }

    /**
     * checkReadability and toggleReadability both get their preferences here, so they always read
     * and write the same private file.
     */
    @Override
    protected SharedPreferences getPrefs() {
        // The file name and the "readability" key must stay
        // unchanged, or the saved choice will no longer be found.
        return this.getActivity().getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE);
    }

    /**
     * Nothing is shown while the deletion request runs.
     */
    @Override
    public void taskDeleteAccountPre() {

    }

    /**
     * On success the user is signed out through the hosting activity's toSignOut(false). A failure
     * with a null errorMsg gives no feedback.
     */
    @Override
    public void taskDeleteAccountPost(final boolean succeed, final String errorMsg) {
        if (succeed) {
            ToastUtil.showToast(getActivity(), "Votre compte a été supprimé.");
            getSuperActivity().toSignOut(false);
        } else if (errorMsg != null) {
            ToastUtil.showToast(getActivity(), errorMsg);
        }
    }
}
