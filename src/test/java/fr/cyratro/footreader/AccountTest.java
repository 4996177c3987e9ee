/*
 * Drives the account screens of MainActivity end to end against the replacement server: sign-in,
 * sign-up, password reset, sign-out, "my account" edits, account deletion and Facebook login. Each
 * test types into the real views, clicks, then polls with waitFor until the background request has
 * come back. The test then checks three things: the menu items' visibility, the saved preferences,
 * and the server's FootState. The helpers type, choosePhoto and passwordDialog shorten the typing,
 * photo-picking and password-dialog steps. The Media provider answers the "media" authority so
 * that the camera flow can resolve its file Uri.
 */
package fr.cyratro.footreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.preferences.NewsCachePref;
import fr.cyratro.footreader.preferences.VotePref;
import fr.cyratro.footreader.util.EncrypterUtil;
import server.FootState;

public class AccountTest extends AppTestBase {

	/**
	 * Account that the server's state already knows; in the password test it is the one at
	 * accounts.get(1), whose password is md5("demo1234").
	 */
	private static final String DEMO = "demo@footreader.example";

	@Test
	public void signInFromHomeSavesCredentialsAndSwitchesMenu() {
		start();
		// Page 2 of the home pager is the sign-in page while signed out, as the sign-out test
		// checks through its title.
		pager().setCurrentItem(2);
		idle();
		assertTrue(view(R.id.fb_login_button) instanceof LoginButton);
		type(R.id.login_email, DEMO);
		type(R.id.login_pwd, "demo1234");
		view(R.id.login_connect).performClick();
		waitFor(() -> AppContext.getInstance().account != null);
		idle();
		assertEquals(View.GONE, view(R.id.menu_item_sign_in).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_out).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.menu_item_account).getVisibility());
		assertEquals(DEMO, prefs().getString("email", ""));
		// The saved password is the md5 of what was typed, never the plain text, which is also
		// what savedLogin writes.
		assertEquals(EncrypterUtil.md5("demo1234"), prefs().getString("password", ""));
	}

	@Test
	public void signInErrors() {
		start();
		openMenu(R.id.menu_item_sign_in);
		type(R.id.login_email, DEMO);
		type(R.id.login_pwd, "wrong");
		view(R.id.login_connect).performClick();
		// A wrong password is refused by the server, so the toast only shows once the request
		// returns; waiting on the text covers that delay.
		toast("Mot de passe incorrect.");
		type(R.id.login_pwd, "");
		view(R.id.login_connect).performClick();
		// An empty password is caught before any request, so the toast is already there right
		// after the click and needs no wait.
		assertEquals("Veuillez spécifier votre mot de passe", ShadowToast.getTextOfLatestToast());
		// une requête partie malgré tout passerait avant celle-ci (les AsyncTask s'exécutent l'une après l'autre)
		AtomicBoolean ran = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> ran.set(true));
		// Once this marker task has run, any earlier task on the serial executor has finished;
		// idle() then lets its result reach the main thread before the checks.
		waitFor(ran::get);
		idle();
		assertEquals("Veuillez spécifier votre mot de passe", ShadowToast.getTextOfLatestToast());
		assertNull(AppContext.getInstance().account);
	}

	@Test
	public void signUpLeadsToMyAccountAndRefusesUsedEmail() {
		start();
		openMenu(R.id.menu_item_sign_in);
		type(R.id.login_email, DEMO);
		type(R.id.login_pwd, "other");
		view(R.id.login_create_account).performClick();
		toast("Cette adresse e-mail est déjà utilisée.");
		type(R.id.login_email, "new@footreader.example");
		view(R.id.login_create_account).performClick();
		// A successful sign-up opens the account screen, found by its fragment tag.
		waitFor(() -> shown("AccountFragment"));
		FootState.Account a = server.getState().account("new@footreader.example");
		// The server stores the md5 of the password typed at sign-up ("other"), not the text.
		assertEquals(EncrypterUtil.md5("other"), a.password);
		assertEquals(a.id, AppContext.getInstance().account.ID);
		assertEquals("new@footreader.example", ((TextView) view(R.id.my_account_email)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.menu_item_account).getVisibility());
	}

	@Test
	public void tutorialSignUpResetAndFailureHidesOverlay() {
		startWithTutorial();
		view(R.id.tuto_start).performClick();
		idle();
		assertTrue(view(R.id.fb_login_button) instanceof LoginButton);
		type(R.id.tuto_email, "nobody@footreader.example");
		view(R.id.tuto_login_forgot_pwd).performClick();
		// An unknown address makes the reset fail, and the app reports it with its
		// connection-error toast.
		toast("Veuillez vérifier votre connexion internet.");
		type(R.id.tuto_email, DEMO);
		type(R.id.tuto_pwd, "x");
		view(R.id.tuto_login_create_account).performClick();
		toast("Cette adresse e-mail est déjà utilisée.");
		// After a failed sign-up the tutorial's progress overlay must be gone again, or the form
		// would stay covered.
		assertEquals(View.GONE, view(R.id.pgb_tuto_signin_layout).getVisibility());
		view(R.id.tuto_login_forgot_pwd).performClick();
		// The reset must both reach the server and open the confirmation dialog, so the wait
		// covers both.
		waitFor(() -> server.getState().passwordResets.contains(DEMO) && ShadowAlertDialog.getLatestAlertDialog() != null);
		type(R.id.tuto_email, "tuto@footreader.example");
		view(R.id.tuto_login_create_account).performClick();
		// A sign-up from the tutorial leads on to the club choice step rather than the account
		// screen.
		waitFor(() -> shown("TutoSelectClubsFragment"));
		assertEquals(server.getState().account("tuto@footreader.example").id, AppContext.getInstance().account.ID);
	}

	@Test
	public void passwordResetFromLoginScreen() {
		start();
		openMenu(R.id.menu_item_sign_in);
		type(R.id.login_email, DEMO);
		view(R.id.login_forgot_pwd).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The confirmation dialog's message is checked through Robolectric's shadow of the latest
		// dialog.
		assertEquals("Un e-mail vous a été envoyé", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(DEMO, server.getState().passwordResets.get(0));
		// Clearing the latest dialog lets the null check below see only what the second attempt
		// shows.
		ShadowAlertDialog.reset();
		type(R.id.login_email, "nobody@footreader.example");
		view(R.id.login_forgot_pwd).performClick();
		// The hidden progress layout marks the end of the failed request; no dialog opens and no
		// second reset is recorded.
		waitFor(() -> view(R.id.pgb_layout).getVisibility() == View.GONE);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, server.getState().passwordResets.size());
	}

	@Test
	public void signOutClearsCredentialsReadMarksAndVotes() {
		// Credentials saved before start-up make start-up sign in again.
		savedLogin(DEMO, "demo1234");
		start();
		NewsCachePref.addToCache(activity, 5);
		// Article 5 is marked read and voted, so that sign-out can be shown to clear both.
		VotePref.addToVotes(activity, 5, 3, 1, true);
		openMenu(R.id.menu_item_sign_out);
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_in).getVisibility());
		assertEquals(View.GONE, view(R.id.menu_item_account).getVisibility());
		assertNull(AppContext.getInstance().account);
		// The default here is null, so "" proves an empty value was written rather than the key
		// being left out.
		assertEquals("", prefs().getString("email", null));
		assertEquals("", prefs().getString("password", null));
		assertTrue(!NewsCachePref.isNewsCached(activity, 5) && !VotePref.isVoted(activity, 5));
		assertEquals(activity.getString(R.string.menu_sign_in), pager().getAdapter().getPageTitle(2));
	}

	@Test
	public void myAccountShowsAndUpdatesNicknameEmailAndPhotos() throws Exception {
		// The demo account is given a server-side photo whose bytes are a real JPEG, so loading it
		// for the account screen can succeed.
		server.getState().accounts.get(1).photo = "image/photo/p.jpg";
		server.getState().photos.put("p.jpg", jpeg(new File(context().getCacheDir(), "p.jpg")));
		savedLogin(DEMO, "demo1234");
		start();
		openMenu(R.id.menu_item_account);
		assertEquals("Demo", ((TextView) view(R.id.my_account_nickname)).getText().toString());
		assertEquals(DEMO, ((TextView) view(R.id.my_account_email)).getText().toString());
		// The condition runs idle() itself, so Picasso's decoded image can be delivered on the
		// main looper between checks.
		waitFor(() -> { idle(); return ((ImageView) view(R.id.my_account_photo_with_border)).getDrawable() != null; });
		// Photo prise avec l'appareil, puis pseudo et e-mail
		Robolectric.buildContentProvider(Media.class).create("media");
		Intent camera = choosePhoto(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a JPEG where the camera would have saved its picture, at the path of the output
		// Uri the app passed.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Hands the activity a successful camera result, as if the picture had been taken.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		type(R.id.my_account_nickname, "Nouveau");
		type(R.id.my_account_email, "nouveau@footreader.example");
		view(R.id.my_account_modify_account).performClick();
		FootState.Account a = server.getState().accounts.get(1);
		// The upload is done once the server's photo name has the "image/photo/acc1_" prefix.
		waitFor(() -> a.photo.startsWith("image/photo/acc1_"));
		assertEquals("Nouveau", a.pseudo);
		assertEquals("nouveau@footreader.example", a.email);
		// The app's own account must then hold the same photo URL as the server.
		waitFor(() -> a.photo.equals(AppContext.getInstance().account.photoUrl));
		// Photo de l'album
		Intent album = choosePhoto(1);
		File picked = new File(context().getCacheDir(), "album.jpg");
		jpeg(picked);
		// An album pick returns the chosen file's Uri as the result's data.
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The previous name lets the wait below tell a second upload from the first.
		String before = a.photo;
		view(R.id.my_account_modify_account).performClick();
		waitFor(() -> !a.photo.equals(before) && a.photo.equals(AppContext.getInstance().account.photoUrl));
		// "image/photo/" is 12 characters, so substring(12) gives the key in the photos map; the
		// stored bytes must start with 0xFF, as a JPEG's start-of-image marker does.
		assertEquals(0xFF, server.getState().photos.get(a.photo.substring(12))[0] & 0xFF);
	}

	@Test
	public void myAccountPasswordChangeChecksOldOneAndNewOneSignsIn() {
		savedLogin(DEMO, "demo1234");
		start();
		openMenu(R.id.menu_item_account);
		// Each call reopens the dialog; both fields empty, a wrong old password and an empty new
		// one all give a toast and no request.
		passwordDialog("", "");
		assertEquals("Veuillez spécifier vos mots de passe", ShadowToast.getTextOfLatestToast());
		passwordDialog("wrong", "neuf5678");
		assertEquals("Veuillez verifier vos mots de passe", ShadowToast.getTextOfLatestToast());
		passwordDialog("demo1234", "");
		assertEquals("Veuillez spécifier vos mots de passe", ShadowToast.getTextOfLatestToast());
		// None of the three refused attempts changed the server's password.
		assertEquals(EncrypterUtil.md5("demo1234"), server.getState().accounts.get(1).password);
		passwordDialog("demo1234", "neuf5678");
		// A valid change updates the server first, then the saved password, so each is awaited on
		// its own.
		waitFor(() -> EncrypterUtil.md5("neuf5678").equals(server.getState().accounts.get(1).password));
		waitFor(() -> EncrypterUtil.md5("neuf5678").equals(prefs().getString("password", "")));
		// Mot de passe oublié depuis "mon compte"
		view(R.id.my_account_forgot_pwd).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.fragment_reset_password_email_text)).setText(DEMO);
		// The reset dialog of the account screen sends the typed address to the server.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.getState().passwordResets.contains(DEMO));
	}

	@Test
	public void deleteAccountFromSettingsSignsOut() {
		savedLogin(DEMO, "demo1234");
		start();
		openMenu(R.id.menu_item_settings);
		view(R.id.settings_erase_account).performClick();
		// Deletion goes through a confirmation dialog; only its positive button deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> AppContext.getInstance().account == null);
		assertNull(server.getState().account(DEMO));
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_in).getVisibility());
		// A deleted account signs out as well, emptying the saved password.
		assertEquals("", prefs().getString("password", null));
	}

	@Test
	public void facebookLoginCreatesAccountAndStartUpSignsInAgain() throws Exception {
		start();
		// graph.facebook.com n'est pas joint : la requête de la photo passe par un proxy fermé et échoue tout de suite
		ServerSocket closed = new ServerSocket(0);
		// The port is free and now closed, so a connection to it is refused at once.
		closed.close();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		File fbPhoto = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "fbPhoto.jpg");
		try {
			fbPhoto.delete();
			activity.fbLogin("Jean Fb", "fb@footreader.example", "1000123", "fbtoken");
			// callWS(null) crée le fichier de la photo, puis ne fait rien (pas de photo)
			waitFor(fbPhoto::exists);
		} finally {
			// The proxy settings are process-wide, so they are cleared even when the wait fails,
			// leaving later tests unaffected.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		// La suite de l'appli après un téléchargement réussi, avec la photo
		ReflectionHelpers.callInstanceMethod(activity, "callWS", ClassParameter.from(Bitmap.class, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		waitFor(() -> AppContext.getInstance().account != null);
		FootState.Account a = server.getState().accountByFacebook("1000123");
		assertEquals("fbtoken", a.fbToken);
		assertEquals("Jean Fb", a.pseudo);
		// The Facebook photo was uploaded and stored under the account's photo name.
		assertNotNull(server.getState().photos.get(a.photo.substring(12)));
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_out).getVisibility());
		// A restart drops the AppContext singleton but keeps the files, so the same account must
		// be signed in again at start-up.
		restart();
		assertEquals(a.id, AppContext.getInstance().account.ID);
	}

	/**
	 * Sets a text view's text directly, with no key events.
	 */
	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/**
	 * Taps the photo edit control, picks dialog item 0 (camera) or 1 (album), and returns the
	 * intent the app started for a result.
	 */
	private Intent choosePhoto(int item) {
		view(R.id.my_account_photo_edit).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/**
	 * Opens the password dialog, fills the old and new fields, confirms, then lets the main looper
	 * run so any toast is shown.
	 */
	private void passwordDialog(String old, String neu) {
		view(R.id.my_account_new_pwd).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.fragment_old_password_text)).setText(old);
		((TextView) d.findViewById(R.id.fragment_new_password_text)).setText(neu);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Le fournisseur "media" du téléphone, où Intent passe l'Uri file:// de l'appareil photo (MediaStore.scanFile) : il la rend telle quelle */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Creation reports success; every data method is left empty because only call is used.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Creates the parent folders, writes a 200×150 RGB JPEG and returns its bytes, so the same
	 * image can be both a file and server data.
	 */
	private static byte[] jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return java.nio.file.Files.readAllBytes(f.toPath());
	}
}
