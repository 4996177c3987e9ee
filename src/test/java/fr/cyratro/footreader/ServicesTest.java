/*
 * Exercises the app's background and third-party paths: push registration and incoming push
 * messages, interstitial and banner ad failover, analytics tags, and the rate-the-app prompt
 * counted over launches. Services are built by Robolectric from the intents the activity records,
 * and results are read back through Robolectric shadows of the log, notification manager, dialogs
 * and started activities. The logs helper joins all messages of one log tag so a test can search
 * them with contains.
 */
package fr.cyratro.footreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.mopub.mobileads.MoPubView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import evvovo.EvvoVo;
import fr.cyratro.footreader.activity.MainActivity;
import fr.cyratro.footreader.service.GcmService;
import fr.cyratro.footreader.service.RegistrationService;
import fr.cyratro.footreader.util.C;
import fr.cyratro.footreader.util.RateUtil;

public class ServicesTest extends AppTestBase {

	/**
	 * Joins every message logged under tag, one per line; gives an empty string when there are
	 * none.
	 */
	private static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}

	@Test
	public void startRegistersForPushAndAlertsSubscribeWithTheToken() throws Exception {
		start();
		// start() must have asked for the registration service; its recorded intent is replayed
		// with handleIntent so the token request runs synchronously.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RegistrationService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildIntentService(RegistrationService.class, intent).handleIntent();
		String token = prefs().getString("pushToken", null);
		// The stored token must equal what InstanceID returns for the app's push project number
		// and GCM scope.
		assertEquals(InstanceID.getInstance(context()).getToken(C.PUSH_PROJECT_NUMBER, GoogleCloudMessaging.INSTANCE_ID_SCOPE), token);
		// l'abonnement des alertes avec ce token : PreferencesTest.alertsSubscribeTheDeviceAndAreRestoredAtNextStart
	}

	@Test
	public void pushMessageShowsNotificationOnlyFromTheAppsSender() {
		// A message from another sender must post nothing; one from the project number posts a
		// notification whose title and text are the alert body split at its newline, opening
		// MainActivity.
		deliver("another sender");
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());

		deliver(C.PUSH_PROJECT_NUMBER);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("line 1", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("line 2", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Builds a push intent with the given sender and a JSON alert body of two lines, then creates
	 * and starts the GCM service with it.
	 */
	private static void deliver(String from) {
		Intent message = new Intent(context(), GcmService.class).putExtra("from", from)
				.putExtra("message", "{\"aps\":{\"alert\":{\"body\":\"line 1\\nline 2\"}}}");
		Robolectric.buildService(GcmService.class, message).create().startCommand(0, 1);
	}

	@Test
	public void interstitialAtStartFailsOverToMoPubOnHouseInsertion() {
		// Clearing the singleton's private static instance makes this start build a fresh one.
		ReflectionHelpers.setStaticField(EvvoVo.class, "instance", null);
		start();
		assertTrue(logs("MainActivity").contains("No ad served"));

		// The activity's ad handler is read by reflection; an ad with an unrelated insid leaves
		// the singleton null, while one whose insid equals the idsas string creates it, builds an
		// interstitial and logs a MoPub load.
		SASAdView.AdResponseHandler adServer = ReflectionHelpers.getField(activity, "mAdResponseHandler");
		adServer.adLoadingCompleted(new SASAdElement("http://ad.example/click?insid=1234"));
		idle();
		assertNull(ReflectionHelpers.getStaticField(EvvoVo.class, "instance"));
		adServer.adLoadingCompleted(new SASAdElement("http://ad.example/click?insid=" + activity.getString(R.string.idsas) + "&pgid=1"));
		idle();
		assertNotNull(ReflectionHelpers.getField(EvvoVo.getEvvoVo(), "newAdInterstitial"));
		assertTrue(logs("MoPubInterstitial").contains("load YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_SMARTPHONE"));
	}

	@Test
	public void bannerFailoverAndClearingPutsTheSasViewBack() {
		start();
		LinearLayout layout = new LinearLayout(activity);
		SASBannerView banner = new SASBannerView(activity);
		layout.addView(banner);
		// Failover swaps the SAS banner in layout for a MoPubView, leaving one child.
		EvvoVo.getEvvoVo().failoverFromSAStoMoPub(banner, layout);
		idle();
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof MoPubView);

		// Clearing twice must still leave the SAS banner attached to layout, so a repeated clear
		// must not detach it.
		EvvoVo.getEvvoVo().clearSecondaryBannerView(banner, layout);
		EvvoVo.getEvvoVo().clearSecondaryBannerView(banner, layout);
		assertEquals(layout, banner.getParent());
	}

	@Test
	public void screensSendTagsAndClicksToAnalytics() {
		start();
		// Analytics is checked through log lines: the init, a page tag on home, another on
		// settings, and a click tag from the rate button.
		assertTrue(logs("ATTag").contains("init subdomain=logc215"));
		assertTrue(logs("ATTag").contains("page=Home level2=5"));
		openMenu(R.id.menu_item_settings);
		assertTrue(logs("ATTag").contains("page=Réglages level2=6"));
		view(R.id.settings_rate_app).performClick();
		assertTrue(logs("ATTag").contains("click=Noter l'application type=action"));
	}

	@Test
	public void fifthLaunchOffersRatingWhichOpensTheStore() {
		// With launch_count at 3, the first start shows no prompt and the next activity does; its
		// positive button opens C.APP_URL.
		context().getSharedPreferences("rateprefs", Context.MODE_PRIVATE).edit().putInt("launch_count", 3).commit();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(rate);
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Uri.parse(C.APP_URL), shadowOf(second).getNextStartedActivity().getData());
	}

	@Test
	public void rateLaterAsksAgainFiveLaunchesOnNoThanksNever() {
		// From a fresh count, start plus four launches show the prompt once; later (neutral)
		// restarts the count so four launches add nothing and a fifth shows it again; no thanks
		// (negative) stops it for good.
		start();
		launches(4);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		launches(4);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		launches(1);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		launches(5);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Calls app_launched n times on the running activity, as if the app had been launched n times.
	 */
	private void launches(int n) {
		for (int i = 0; i < n; i++)
			RateUtil.app_launched(activity);
	}
}
