package fr.cyratro.footreader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.reflect.Field;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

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

	protected FootServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		Field instance = AppContext.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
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

	/** Lets background tasks and the main looper run until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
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
		settle(panel);
		activity.onMenuItemClick(activity.findViewById(itemId));
		settle(panel);
		idle();
	}

	private static void settle(SlidingUpPanelLayout panel) {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			panel.computeScroll();
		}
	}

	protected <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}
}
