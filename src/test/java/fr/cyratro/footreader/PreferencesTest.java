/*
 * Each test starts the app, opens a screen through the menu, taps list rows and then waits until
 * the row's icon flips between the ajouter and valider images, since the change goes to the server
 * before the row updates. The test then checks the account's clubs or sites, or the push
 * subscriptions, held in server state. Tests that need an account save a login before start(). The
 * icon helper reads the resource id a row's image was created from, which is how ticked and
 * unticked rows are told apart.
 */
package fr.cyratro.footreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.preferences.NewsCachePref;
import fr.cyratro.footreader.preferences.VotePref;
import fr.cyratro.footreader.service.RegistrationService;
import server.FootState;

/**
 * Favourite clubs, news sources, push alerts and settings, through the menu of the running app.
 */
public class PreferencesTest extends AppTestBase {

	/**
	 * League ids used in server club data, matched by position to the inherited LEAGUES view ids;
	 * both arrays must keep the same length and order.
	 */
	private static final int[] LEAGUE_IDS = { 1, 3, 6, 10, 5, 8, 7, 11, 12 };

	@Test
	public void favouriteClubsMakeHomePagesAndAreKept() {
		savedLogin("demo@footreader.example", "demo1234");
		start();
		openMenu(R.id.menu_item_clubs);
		for (int i = 0; i < LEAGUES.length; i++) {
			// Counts the server's clubs in league i; the count must be above zero and equal that
			// league list's row count.
			int count = 0;
			for (FootState.Club c : server.getState().clubs.values())
				count += (c.ligueId == LEAGUE_IDS[i]) ? 1 : 0;
			assertTrue(count > 0);
			assertEquals(count, clubs(LEAGUES[i]).getAdapter().getCount());
		}
		ListView ligue1 = clubs(R.id.item_league_ligue1);
		// Waiting for the first logo makes sure rows are laid out and loaded before getChildAt is
		// used.
		waitFor(() -> ((ImageView) ligue1.getChildAt(0).findViewById(R.id.img_logo)).getDrawable() != null);
		assertEquals("Olympique Lyonnais", text(ligue1.getChildAt(2), R.id.lblNewsTitle));
		assertEquals(R.mipmap.ajouter, icon(ligue1.getChildAt(2), R.id.img_fav));

		// Row 2 is added and row 0 removed; the expected list [3, 2] is compared in order, so the
		// order the server keeps clubs in matters.
		ligue1.getChildAt(2).performClick();
		waitFor(() -> icon(ligue1.getChildAt(2), R.id.img_fav) == R.mipmap.valider);
		ligue1.getChildAt(0).performClick();
		waitFor(() -> icon(ligue1.getChildAt(0), R.id.img_fav) == R.mipmap.ajouter);
		assertEquals(Arrays.asList(3, 2), server.getState().accounts.get(1).clubs);

		openMenu(R.id.menu_item_home);
		ViewPager pager = pager();
		// Home then has four pages: general, ranking and one per favourite club, with the new
		// club's page before Marseille's.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Olympique Lyonnais", pager.getAdapter().getPageTitle(2));
		assertEquals("Olympique de Marseille", pager.getAdapter().getPageTitle(3));
		pager.setCurrentItem(2);
		// The club page lists only that club's articles, upper-cased.
		assertEquals(Arrays.asList("MERCATO : LE REAL MADRID SURVEILLE UN MILIEU LYONNAIS", "LYON : LE PRÉSIDENT ANNONCE UN GRAND MERCATO"),
				rows(page(2)));
	}

	@Test
	public void chosenSourcesFilterTheNewsAndCanBeUnticked() {
		savedLogin("demo@footreader.example", "demo1234");
		start();
		openMenu(R.id.menu_item_sources);
		ListView sites = view(R.id.listview_sites);
		// All six rows must be laid out before getChildAt is used.
		waitFor(() -> sites.getChildCount() == 6);
		assertEquals("Foot Express", text(sites.getChildAt(1), R.id.lblNewsTitle));
		assertEquals(R.mipmap.ajouter, icon(sites.getChildAt(1), R.id.img_check_site));

		// Ticking row 1 stores site 2 on the account; home then shows only articles whose info
		// line starts with that source's name.
		sites.getChildAt(1).performClick();
		waitFor(() -> icon(sites.getChildAt(1), R.id.img_check_site) == R.mipmap.valider);
		assertEquals(Arrays.asList(2), server.getState().accounts.get(1).sites);

		openMenu(R.id.menu_item_home);
		List<String> infos = rows(page(0), R.id.news_info);
		assertFalse(infos.isEmpty());
		for (String info : infos)
			assertTrue(info, info.startsWith("Foot Express "));

		openMenu(R.id.menu_item_sources);
		// Reopening the screen builds a new list, so it is looked up again; the tick is reloaded,
		// and unticking empties the account's sites.
		ListView again = view(R.id.listview_sites);
		waitFor(() -> again.getChildCount() == 6);
		assertEquals(R.mipmap.valider, icon(again.getChildAt(1), R.id.img_check_site));
		again.getChildAt(1).performClick();
		waitFor(() -> icon(again.getChildAt(1), R.id.img_check_site) == R.mipmap.ajouter);
		assertTrue(server.getState().accounts.get(1).sites.isEmpty());
	}

	/** The site list of the supporter's account ticks its choice; a choice the server refuses is not shown as kept. */
	@Test
	public void sourcesShowTheAccountChoiceAndARefusedChange() {
		savedLogin("supporter@footreader.example", "allez1234");
		start();
		openMenu(R.id.menu_item_sources);
		ListView sites = view(R.id.listview_sites);
		waitFor(() -> sites.getChildCount() == 6);
		// 1 marks a ticked row and 0 an unticked one, so one array comparison covers all six rows.
		int[] ticks = new int[6];
		for (int i = 0; i < 6; i++)
			ticks[i] = icon(sites.getChildAt(i), R.id.img_check_site) == R.mipmap.valider ? 1 : 0;
		assertArrayEquals(new int[] { 1, 1, 1, 0, 1, 0 }, ticks);

		// Removing account 2 on the server makes the next change fail; the app shows the server's
		// message in a toast and the row stays unticked.
		server.getState().accounts.remove(2);
		sites.getChildAt(3).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Ce compte n'existe pas.", ShadowToast.getTextOfLatestToast());
		// Idling lets the failed request's callback restore the icon before it is read.
		idle();
		assertEquals(R.mipmap.ajouter, icon(sites.getChildAt(3), R.id.img_check_site));
	}

	@Test
	public void alertsSubscribeTheDeviceAndAreRestoredAtNextStart() throws Exception {
		start();
		// The service the activity started is rebuilt from its recorded intent and run once, so a
		// token is obtained and stored under pushToken.
		Robolectric.buildService(RegistrationService.class, shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> prefs().contains("pushToken"));
		String token = prefs().getString("pushToken", null);

		openMenu(R.id.menu_item_alerts);
		ListView ligue1 = clubs(R.id.item_league_ligue1);
		assertEquals("Olympique Lyonnais", text(ligue1.getChildAt(2), R.id.lblNewsTitle));
		ligue1.getChildAt(2).performClick();
		waitFor(() -> icon(ligue1.getChildAt(2), R.id.img_fav) == R.mipmap.valider);
		// The server must hold club 3 as this token's only subscription, and the app keeps the
		// chosen ids as "3" under alertsClub.
		assertEquals(Arrays.asList(3), new ArrayList<Integer>(server.getState().subscriptions(token)));
		assertEquals("3", prefs().getString("alertsClub", null));

		// After a restart AppContext again holds club 3 as the first alert club and its row is
		// ticked; unticking clears the server's subscriptions and leaves an empty alertsClub
		// string.
		restart();
		assertEquals(3, AppContext.getInstance().alertsClubs.get(0).getId());
		openMenu(R.id.menu_item_alerts);
		ListView restored = clubs(R.id.item_league_ligue1);
		assertEquals(R.mipmap.valider, icon(restored.getChildAt(2), R.id.img_fav));
		restored.getChildAt(2).performClick();
		waitFor(() -> icon(restored.getChildAt(2), R.id.img_fav) == R.mipmap.ajouter);
		assertTrue(server.getState().subscriptions(token).isEmpty());
		assertEquals("", prefs().getString("alertsClub", null));

		// with the push service out of reach, a tap fails without stopping the app
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			server.stop();
			restored.getChildAt(2).performClick();
			// SERIAL_EXECUTOR runs tasks one after another, so this countdown runs only after the
			// subscription task queued by the tap; the latch waits up to 30 seconds.
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown); // runs once the subscription task has ended
			assertTrue(done.await(30, TimeUnit.SECONDS));
			// The short sleep gives a crash on another thread time to reach the handler before the
			// list is checked.
			Thread.sleep(200);
			assertEquals(new ArrayList<Throwable>(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void settingsReadabilityContactCacheRateAndDeveloper() {
		start();
		openMenu(R.id.menu_item_settings);
		TextView readability = view(R.id.settings_activate_readability);
		assertEquals(activity.getString(R.string.settings_readability_enable), readability.getText().toString());
		// Tapping stores true under readability, and reopening settings must then show the disable
		// label.
		readability.performClick();
		assertTrue(prefs().getBoolean("readability", false));
		openMenu(R.id.menu_item_settings);
		assertEquals(activity.getString(R.string.settings_readability_disable), text(activity.getWindow().getDecorView(), R.id.settings_activate_readability));

		((View) view(R.id.settings_contact)).performClick();
		// Contact must start an ACTION_SEND intent with exactly one recipient.
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@sportsmedia.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// A read-article entry and a vote for article 1001 are seeded; erasing the cache must
		// clear both and confirm with a toast.
		NewsCachePref.addToCache(activity, 1001);
		VotePref.addToVotes(activity, 1001, 43, 3, true);
		((View) view(R.id.settings_erase_cache)).performClick();
		assertFalse(NewsCachePref.isNewsCached(activity, 1001));
		assertFalse(VotePref.isVoted(activity, 1001));
		assertEquals("Cache vidé.", ShadowToast.getTextOfLatestToast());

		((View) view(R.id.settings_rate_app)).performClick();
		// Rating opens the market URI for the app's package, and the developer logo opens a VIEW
		// intent on the developer's site.
		assertEquals("market://details?id=fr.cyratro.footreader", shadowOf(activity).getNextStartedActivity().getDataString());
		((View) view(R.id.settings_dev_logo)).performClick();
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.devstudio.example", site.getDataString());
	}

	/**
	 * Returns the resource id the image's drawable was created from, through Robolectric's shadow;
	 * this is what tells ajouter from valider, and it throws if the view has no drawable.
	 */
	private static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
