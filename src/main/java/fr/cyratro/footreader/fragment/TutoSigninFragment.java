/*
 * Sign-in step of the tutorial screen. It styles the form, wires four text views to click actions,
 * and starts web-service tasks for login, account creation and password reset. The fragment passes
 * itself as the callback to each task, so results come back through the matching Post method. On a
 * successful login or creation it saves the credentials and token to preferences, sets the shared
 * AppContext account, toggles the parent activity's sign-in menu items and shows
 * TutoSelectClubsFragment. onActivityCreated must run before any click handler, since it binds
 * every view field those handlers use.
 */
package fr.cyratro.footreader.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.util.EncrypterUtil;
import fr.cyratro.footreader.util.XitiUtil;
import fr.cyratro.footreader.ws.task.WSTaskAddAccountFull;
import fr.cyratro.footreader.ws.task.WSTaskAddAccountFullGenitor;
import fr.cyratro.footreader.ws.task.WSTaskGetUser;
import fr.cyratro.footreader.ws.task.WSTaskGetUserGenitor;
import fr.cyratro.footreader.ws.task.WSTaskResetPassword;
import fr.cyratro.footreader.ws.task.WSTaskResetPasswordGenitor;

public class TutoSigninFragment extends ParentFragment implements WSTaskAddAccountFullGenitor, WSTaskGetUserGenitor, WSTaskResetPasswordGenitor
{
    TextView     mSkip;
    TextView     mEmail;
    TextView     mPassword;
    TextView     mCreateAccount;
    TextView     mOr;
    TextView     mLogin;
    TextView     mStep;
    TextView     mDesc;
    TextView     mDescEnd;
    TextView     mForgotPwd;
    LinearLayout mPgbLayout;

    boolean newAccount = true;

    /**
     * Filled only by createAccount and read back in taskAddAccountFullPost. login uses its own
     * locals, so after a login these still hold whatever the last creation attempt left.
     */
    String email;
    String password;

    Typeface robotoLightFont;
    Typeface antonioLightFont;
    Typeface antonioBoldFont;
    Typeface robotoRegularFont;


    public static TutoSigninFragment newInstance()
    {
        return new TutoSigninFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Four typefaces are loaded from assets. mCreateAccount, mLogin and mForgotPwd are given
        // none below, so they keep the font from the layout.
        robotoLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        antonioLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Light.ttf");
        antonioBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Bold.ttf");
        robotoRegularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        // getView() is available here because onActivityCreated runs after the fragment's view is
        // created. Each cast means these ids must resolve to TextViews, and the progress id to a
        // LinearLayout.
        mEmail = (TextView) getView().findViewById(R.id.tuto_email);
        mSkip = (TextView) getView().findViewById(R.id.tuto_pass);
        mDesc = (TextView) getView().findViewById(R.id.tuto_desc_signin);
        mDescEnd = (TextView) getView().findViewById(R.id.tuto_desc_signin_end);
        mPassword = (TextView) getView().findViewById(R.id.tuto_pwd);
        mStep = (TextView) getView().findViewById(R.id.tuto_step2);
        mOr = (TextView) getView().findViewById(R.id.tuto_or);
        mCreateAccount = (TextView) getView().findViewById(R.id.tuto_login_create_account);
        mLogin = (TextView) getView().findViewById(R.id.tuto_login_connect);
        mForgotPwd = (TextView) getView().findViewById(R.id.tuto_login_forgot_pwd);
        mPgbLayout = (LinearLayout) this.getView().findViewById(R.id.pgb_tuto_signin_layout);

        mEmail.setTypeface(robotoRegularFont);
        mPassword.setTypeface(robotoRegularFont);
        mSkip.setTypeface(robotoLightFont);
        mDesc.setTypeface(antonioBoldFont);
        mDescEnd.setTypeface(antonioLightFont);
        mStep.setTypeface(antonioLightFont);
        mOr.setTypeface(robotoRegularFont);

        // The login button's icons, padding and label are cleared, leaving only its background. No
        // callback is registered on it in this class.
        LoginButton authButton = (LoginButton) getView().findViewById(R.id.fb_login_button);
        authButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        authButton.setCompoundDrawablePadding(0);
        authButton.setPadding(0, 0, 0, 0);
        authButton.setText("");

        mCreateAccount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                createAccount();
            }
        });

        mSkip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Skip goes straight to the activity's home screen without any web-service call.
                getSuperActivity().toHome(false, false, true);
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                login();
            }
        });

        mForgotPwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendForgotPwd();
            }
        });

        // Sends this fixed tag pair through XitiUtil every time the view is set up.
        XitiUtil.sendTag("cinematique 2", "6");
    }

    /**
     * Only checks that the email is non-empty, then shows the progress layout and starts a reset
     * request. taskResetPasswordPost hides the progress layout again.
     */
    private void sendForgotPwd()
    {
        String email = mEmail.getText().toString();

        if (email.length() == 0)
        {
            Toast.makeText(getActivity(), "Veuillez spécifier votre email", Toast.LENGTH_LONG).show();
        }
        else
        {
            mPgbLayout.setVisibility(View.VISIBLE);

            // The language tag is read from the private footreaderprefs file, falling back to fr
            // when no lang_tag has been stored.
            WSTaskResetPassword task =
                    new WSTaskResetPassword(TutoSigninFragment.this, this.getSuperActivity(), email,
                            this.getActivity().getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE).getString("lang_tag",
                                    "fr"));
            task.execute();
        }
    }


    private void login()
    {
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();

        boolean error = true;

        if (email.length() == 0 && password.length() == 0)
        {
            Toast.makeText(getActivity(), "Veuillez spécifier vos identifiants", Toast.LENGTH_LONG).show();
        }
        else if (email.length() == 0)
        {
            Toast.makeText(getActivity(), "Veuillez spécifier votre email", Toast.LENGTH_LONG).show();
        }
        else if (password.length() == 0)
        {
            Toast.makeText(getActivity(), "Veuillez spécifier votre mot de passe", Toast.LENGTH_LONG).show();
        }
        else
        {
            error = false;
        }

        if (error == false)
        {
            mPgbLayout.setVisibility(View.VISIBLE);

            Log.d("LoginFragment", "login() GetUser");

            WSTaskGetUser wsTaskGetUser =
                    new WSTaskGetUser(TutoSigninFragment.this, this.getSuperActivity(), email, EncrypterUtil.md5(password));
            wsTaskGetUser.execute();
        }
    }


    /**
     * Runs the same checks as login, but first stores the inputs in the fields so
     * taskAddAccountFullPost can save them. The four trailing constructor arguments are passed as
     * null.
     */
    private void createAccount()
    {
        email = mEmail.getText().toString();
        password = mPassword.getText().toString();

        boolean error = true;
        if (email.length() == 0 && password.length() == 0)
        {
            Toast.makeText(getActivity(), "Veuillez spécifier vos identifiants", Toast.LENGTH_LONG).show();
        }
        else if (email.length() == 0)
        {
            Toast.makeText(getActivity(), "Veuillez spécifier votre email", Toast.LENGTH_LONG).show();
        }
        else if (password.length() == 0)
        {
            Toast.makeText(getActivity(), "Veuillez spécifier votre mot de passe", Toast.LENGTH_LONG).show();
        }
        else
        {
            error = false;
        }

        if (error == false)
        {
            mPgbLayout.setVisibility(View.VISIBLE);

            WSTaskAddAccountFull task =
                    new WSTaskAddAccountFull(TutoSigninFragment.this, this.getSuperActivity(), email, EncrypterUtil.md5(password), null,
                            null, null, null);
            task.execute();
        }
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_tuto_signin;
    }


    @Override
    public void taskGetUserPre()
    {
    }


    /**
     * Hides the progress layout first, so it is gone for both outcomes. The email and password
     * saved here are re-read from the text views, not from fields, so text edited while the
     * request runs is what gets stored. authExp is saved as a decimal string, and apply writes the
     * preferences in the background.
     */
    @Override
    public void taskGetUserPost(boolean result, Account account, String message)
    {
        mPgbLayout.setVisibility(View.GONE);

        // A true result with a null account counts as a failure and shows only the generic retry
        // toast; the server message is not displayed.
        if (result == true && account != null)
        {
            SharedPreferences pref = getPrefs();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("email", mEmail.getText().toString());
            editor.putString("password", EncrypterUtil.md5(mPassword.getText().toString()));
            editor.putString("token", account.authKey);
            editor.putString("expiration", String.valueOf(account.authExp));
            editor.apply();

            // AppContext.account is the shared account that Club.isFavorite scans, so favourite
            // checks reflect this account from here on.
            AppContext appcx = AppContext.getInstance();
            appcx.account = account;

            hideKeyboard();

            Toast.makeText(getActivity(), getString(R.string.login_success), Toast.LENGTH_LONG).show();

            // Hide and show elements in parent activity
            getSuperActivity().showSignOut();
            getSuperActivity().hideSignIn();
            getSuperActivity().showMyAccount();

            // Go to club selection
            this.getSuperActivity().showFragment(TutoSelectClubsFragment.newInstance(), "TutoSelectClubsFragment", true, false);
        }
        else
        {
            Toast.makeText(getActivity(), "Tentez de vous reconnecter", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * getCurrentFocus returns null when no view has focus. The resulting NullPointerException is
     * swallowed, and the keyboard is then simply left as it is.
     */
    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            try
            {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            catch (NullPointerException e)
            {
            }
        }
    }


    @Override
    public void taskAddAccountFullPre()
    {
    }


    /**
     * Mirrors taskGetUserPost but saves the email and password captured by createAccount, and uses
     * commit, which writes synchronously before the screen changes. The progress layout is hidden
     * only in the failure branch, where the server message is toasted and any exception from the
     * toast is ignored.
     */
    @Override
    public void taskAddAccountFullPost(boolean result, Account account, String message)
    {
        if (result == true && account != null)
        {
            SharedPreferences pref = getPrefs();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("email", email);
            editor.putString("password", EncrypterUtil.md5(this.password));
            editor.putString("token", account.authKey);
            editor.putString("expiration", String.valueOf(account.authExp));
            editor.commit();

            this.newAccount = true;

            AppContext appcx = AppContext.getInstance();
            appcx.account = account;

            hideKeyboard();

            Toast.makeText(getActivity(), getString(R.string.login_success), Toast.LENGTH_LONG).show();

            // Hide and show elements in parent activity
            getSuperActivity().showSignOut();
            getSuperActivity().hideSignIn();
            getSuperActivity().showMyAccount();

            // Go to club selection
            this.getSuperActivity().showFragment(TutoSelectClubsFragment.newInstance(), "TutoSelectClubsFragment", true, false);
        }
        else
        {
            mPgbLayout.setVisibility(View.GONE);
            try
            {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
            catch (Exception e)
            {

            }

        }
    }


    @Override
    public void taskResetPasswordPre()
    {

    }


    /**
     * A success shows a dialog whose only button dismisses it. A failure shows the server message,
     * or a connectivity hint when msg is null. The progress layout is hidden last in both cases.
     */
    @Override
    public void taskResetPasswordPost(boolean result, String msg)
    {
        if (result == true)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Mot de passe oublié");
            alertDialogBuilder.setMessage("Un e-mail vous a été envoyé");
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.show();
        }
        else
        {
            if (msg != null)
            {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getActivity(), "Veuillez vérifier votre connexion internet.", Toast.LENGTH_LONG).show();
            }
        }

        mPgbLayout.setVisibility(View.GONE);
    }
}
