/*
 * Signs a user in with email and password, creates an account, or requests a password reset, each
 * by starting a web-service task whose result comes back through one of the Genitor callbacks.
 * Login sends the email and an MD5 hash of the password to WSTaskGetUser. On success,
 * taskGetUserPost saves credentials, token and expiry to preferences, sets the account on
 * AppContext, clears stored votes and navigates. Account creation goes through
 * WSTaskAddAccountFull and finishes in taskAddAccountFullPost the same way, while taskAddUserPost
 * instead chains a WSTaskGetUser. The newAccount flag, set by the creation callbacks, routes the
 * finished sign-in to the account screen rather than home.
 */
package fr.cyratro.footreader.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.preferences.VotePref;
import fr.cyratro.footreader.util.EncrypterUtil;
import fr.cyratro.footreader.ws.task.WSTaskAddAccountFull;
import fr.cyratro.footreader.ws.task.WSTaskAddAccountFullGenitor;
import fr.cyratro.footreader.ws.task.WSTaskAddUserGenitor;
import fr.cyratro.footreader.ws.task.WSTaskGetUser;
import fr.cyratro.footreader.ws.task.WSTaskGetUserGenitor;
import fr.cyratro.footreader.ws.task.WSTaskResetPassword;
import fr.cyratro.footreader.ws.task.WSTaskResetPasswordGenitor;

import java.util.Arrays;

/**
 * Each Pre callback is empty, so all feedback to the user is given in the Post methods.
 */
public class LoginFragment extends ParentFragment implements WSTaskGetUserGenitor,
        WSTaskResetPasswordGenitor, WSTaskAddUserGenitor, WSTaskAddAccountFullGenitor {

    EditText mEmail;
    EditText mPassword;
    TextView mLogin;
    TextView mForgotPwd;
    TextView mCreateAccount;
    private LinearLayout mProgressBarInit;

    /**
     * Kept as fields, unlike the locals in login(), because the creation callbacks read them back
     * to store credentials and to chain the sign-in request.
     */
    String email;
    String password;
    /**
     * Set by both creation callbacks and never cleared, so once true, every later successful
     * sign-in by this instance goes to the account screen instead of home.
     */
    boolean newAccount = false;

    /**
     * Default constructor
     */
    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Create fragment instance
     * @return the fragment instance
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mEmail = (EditText) getView().findViewById(R.id.login_email);
        mPassword = (EditText) getView().findViewById(R.id.login_pwd);
        mLogin = (TextView) getView().findViewById(R.id.login_connect);
        mForgotPwd = (TextView) getView().findViewById(R.id.login_forgot_pwd);
        mCreateAccount = (TextView) getView().findViewById(R.id.login_create_account);
        mProgressBarInit = (LinearLayout) getView().findViewById(R.id.pgb_layout);

        // Strips the button's default icon, padding and label, and requests only the email read
        // permission when signing in through it.
        LoginButton authButton = (LoginButton) getView().findViewById(R.id.fb_login_button);
        authButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        authButton.setCompoundDrawablePadding(0);
        authButton.setPadding(0, 0, 0, 0);
        authButton.setText("");
        authButton.setReadPermissions(Arrays.asList("email"));

        // Hidden at start. createAccount and the reset request show it, and the reset and
        // add-account callbacks hide it again.
        mProgressBarInit.setVisibility(View.GONE);

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });
        mCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });
    }

    /**
     * Validates like login(). Both fields empty gives one combined message; otherwise a missing
     * email is reported before a missing password. Only when both are non-empty is the task
     * started, with the password sent as an MD5 hash and the four trailing arguments passed as
     * null.
     */
    private void createAccount() {
        boolean error = true;
        email = mEmail.getText().toString();
        password = mPassword.getText().toString();

        if (email.length() == 0 && password.length() == 0) {
            Toast.makeText(getActivity(), "Veuillez spécifier vos identifiants",
                    Toast.LENGTH_LONG).show();
        } else if (email.length() == 0) {
            Toast.makeText(getActivity(), "Veuillez spécifier votre email",
                    Toast.LENGTH_LONG).show();

        } else if (password.length() == 0) {
            Toast.makeText(getActivity(), "Veuillez spécifier votre mot de passe",
                    Toast.LENGTH_LONG).show();
        } else {
            error = false;
        }

        if (!error) {
            mProgressBarInit.setVisibility(View.VISIBLE);
            WSTaskAddAccountFull task = new WSTaskAddAccountFull(this, getSuperActivity(), email,
                    EncrypterUtil.md5(password), null, null, null, null);
            task.execute();
        }
    }

    /**
     * Show forgotten password dialog
     */
    private void showForgotPasswordDialog() {
        // Sends the reset request straight away rather than opening a dialog; the dialog is shown
        // only on success, in taskResetPasswordPost. Only a non-empty email is required, and the
        // password field is ignored.
        String email = mEmail.getText().toString();
        if (email.length() == 0) {
            Toast.makeText(getActivity(), "Veuillez spécifier votre email",
                    Toast.LENGTH_LONG).show();
        } else {
            mProgressBarInit.setVisibility(View.VISIBLE);

            // The language tag is read from the footreaderprefs file and falls back to "fr" when
            // none was saved.
            WSTaskResetPassword task = new WSTaskResetPassword(this, getSuperActivity(), email,
                    getActivity().getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE).getString("lang_tag", "fr"));
            task.execute();
        }
    }

    /**
     * Uses locals rather than the email/password fields, so taskGetUserPost reads the input boxes
     * again when it stores credentials.
     */
    private void login() {
        boolean error = true;
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();

        if (email.length() == 0 && password.length() == 0) {
            Toast.makeText(getActivity(), "Veuillez spécifier vos identifiants",
                    Toast.LENGTH_LONG).show();
        } else if (email.length() == 0) {
            Toast.makeText(getActivity(), "Veuillez spécifier votre email",
                    Toast.LENGTH_LONG).show();

        } else if (password.length() == 0) {
            Toast.makeText(getActivity(), "Veuillez spécifier votre mot de passe",
                    Toast.LENGTH_LONG).show();
        } else {
            error = false;
        }

        if (!error) {
            Log.d("LoginFragment", "login() GetUser");
            WSTaskGetUser task = new WSTaskGetUser(this, getSuperActivity(), email, EncrypterUtil.md5(password));
            task.execute();
        }
    }

    @Override
    public void taskGetUserPre() {

    }

    @Override
    public void taskGetUserPost(boolean result, Account account, String message) {
        // The saved email and password are read from the input views when the callback runs, so
        // any text edited while the request was in flight is what gets stored. The token and
        // expiry come from the returned account.
        if (result && account != null) {
            SharedPreferences pref = getPrefs();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("email", mEmail.getText().toString());
            editor.putString("password", EncrypterUtil.md5(mPassword.getText().toString()));
            editor.putString("token", account.authKey);
            editor.putString("expiration", String.valueOf(account.authExp));
            editor.commit();
            AppContext appcx = AppContext.getInstance();
            appcx.account = account;
            Log.d("LoginFragment", "getUser -> auth received");
            hideKeyboard();
            Toast.makeText(getActivity(), getString(R.string.login_success), Toast.LENGTH_LONG).show();
            // Switches the menu entries to the signed-in state before navigating.
            getSuperActivity().showSignOut();
            getSuperActivity().hideSignIn();
            getSuperActivity().showMyAccount();
            // Stored votes are cleared on every successful sign-in, whichever screen follows.
            VotePref.cleanVotes(getActivity());
            if (newAccount) {
                getSuperActivity().toAccount();
            } else {
                getSuperActivity().toHome(false, true, false);
            }

        } else if (message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Erreur", Toast.LENGTH_LONG).show();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                // getCurrentFocus() returns null when no view has focus; the resulting
                // NullPointerException is caught, so the keyboard is simply left as it is.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), 0);
            } catch (NullPointerException exception) {
                // Nothing
            }
        }
    }


    @Override
    public void taskResetPasswordPre() {

    }

    @Override
    public void taskResetPasswordPost(boolean result, String msg) {
        // Success only shows a confirmation dialog with a single dismiss button, and the user
        // stays on this screen.
        if (result) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            // Set titles
            alertDialogBuilder.setTitle("Mot de passe oublié");
            alertDialogBuilder.setMessage("Un e-mail vous a été envoyé");

            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }

            });

            alertDialogBuilder.show();
        } else if (msg != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            // A failure without a message is reported as a connectivity problem.
            Toast.makeText(getActivity(), "Veuillez vérifier votre connexion internet.", Toast.LENGTH_LONG).show();
        }
        // Runs on every outcome, undoing the indicator shown by showForgotPasswordDialog.
        mProgressBarInit.setVisibility(View.GONE);
    }

    @Override
    public void taskAddUserPre() {

    }

    @Override
    public void taskAddUserPost(boolean result, Account account) {
        // Saves the credentials held in the fields, then starts a sign-in with the same email and
        // hashed password. Navigation happens later in taskGetUserPost, which newAccount sends to
        // the account screen. A failed result leaves the screen as it is.
        if (result && account != null) {
            SharedPreferences pref = getPrefs();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("email", email);
            editor.putString("password", EncrypterUtil.md5(password));
            editor.putString("token", account.authKey);
            editor.putString("expiration", String.valueOf(account.authExp));
            editor.commit();
            newAccount = true;
            AppContext appcx = AppContext.getInstance();
            appcx.account = account;
            Log.d("LoginFragment", "taskAddUserPost() GetUser");
            WSTaskGetUser ws = new WSTaskGetUser(LoginFragment.this, getSuperActivity(), email, EncrypterUtil.md5(password));
            ws.execute();
        }
    }

    @Override
    public void taskAddAccountFullPre() {

    }

    @Override
    public void taskAddAccountFullPost(boolean result, Account account, String message) {
        // Unlike taskAddUserPost, this completes the sign-in itself without a second request,
        // publishing the returned account through AppContext.setAccount.
        if (result && account != null) {
            SharedPreferences pref = getPrefs();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("email", email);
            editor.putString("password", EncrypterUtil.md5(password));
            editor.putString("token", account.authKey);
            editor.putString("expiration", String.valueOf(account.authExp));
            editor.commit();
            newAccount = true;
            AppContext appcx = AppContext.getInstance();
            appcx.setAccount(account);
            Log.d("LoginFragment", "taskAddAccountFull() GetUser");
            mProgressBarInit.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.login_success), Toast.LENGTH_LONG).show();
            getSuperActivity().showSignOut();
            getSuperActivity().hideSignIn();
            getSuperActivity().showMyAccount();
            VotePref.cleanVotes(getActivity());
            // newAccount was set just above, so this branch goes to the account screen.
            if (newAccount) {
                getSuperActivity().toAccount();
            } else {
                getSuperActivity().toHome(false, true, false);
            }
        } else {
            // On failure, the server message is shown as given.
            mProgressBarInit.setVisibility(View.GONE);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

        }
    }

}
