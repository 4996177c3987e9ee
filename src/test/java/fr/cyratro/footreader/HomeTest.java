/*
 * Drives the home screen end to end against a local FootServer: the first-run tutorial, endless
 * paging and pull-to-refresh of the news list, the ranking page, club pages in the pager, the
 * page-title filter and the side menu. Each test starts the activity through inherited helpers,
 * then acts on views and checks both the screen and the server's in-memory state, which the tests
 * read and change directly. The private helpers click a view and idle, read the title of a
 * laid-out row, and compute an expected top title from server data.
 */
package fr.cyratro.footreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Comparator;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import fr.cyratro.footreader.fragment.ListTopFlopFragment;
import fr.cyratro.footreader.fragment.LoginFragment;
import fr.cyratro.footreader.preferences.NewsCachePref;
import server.FootServer;
import server.FootState;

public class HomeTest extends AppTestBase {

	@Test
	public void firstRunTutorialSignsInPicksClubsThenHomeShowsTips() {
		startWithTutorial();
		assertTrue(shown("TutoFirstPageFragment"));
		click(R.id.tuto_start);
		assertTrue(shown("TutoSigninFragment"));
		((TextView) view(R.id.tuto_email)).setText("demo@footreader.example");
		((TextView) view(R.id.tuto_pwd)).setText("demo1234");
		click(R.id.tuto_login_connect);
		// Sign-in goes to the server first, so the test polls until the club-selection step
		// appears instead of asserting at once.
		waitFor(() -> shown("TutoSelectClubsFragment"));
		idle();
		// Every league list must already be filled from the server's clubs before anything is
		// picked.
		for (int id : LEAGUES)
			assertTrue(clubs(id).getAdapter().getCount() > 0);
		ListView ligue1 = clubs(R.id.item_league_ligue1);
		assertEquals(8, ligue1.getAdapter().getCount());
		// The demo credentials sign into the account stored under key 1, so its clubs list shows
		// on the server side what each tap did.
		FootState.Account demo = server.getState().accounts.get(1);
		// The row is built fresh with getView and clicked; the first tap adds club 4 to the
		// account.
		ligue1.getAdapter().getView(3, null, ligue1).performClick();
		waitFor(() -> demo.clubs.contains(4));
		// A second tap on the same row removes club 4 again, and the wait also requires club 1 to
		// still be in the list.
		ligue1.getAdapter().getView(3, null, ligue1).performClick();
		waitFor(() -> !demo.clubs.contains(4) && demo.clubs.contains(1));
		click(R.id.tuto_finish);
		assertTrue(shown("SlidingNewsFragment"));

		// Once the tutorial ends, home shows the favourites tip; closing it hides it and stores
		// false under showTutoFavoriteScreen so it stays hidden.
		assertEquals(View.VISIBLE, view(R.id.tuto_favorites_layout).getVisibility());
		click(R.id.tuto_favorite_access_close);
		assertEquals(View.GONE, view(R.id.tuto_favorites_layout).getVisibility());
		assertFalse(prefs().getBoolean("showTutoFavoriteScreen", true));
		// The returned titles are unused; reading them first means the general list has rows
		// before the view holder at position 0 is fetched.
		rows(page(0));
		list(page(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
		settle();
		assertTrue(shown("SlidingDetailFragment"));
		activity.onBackPressed();
		idle();
		// Returning from the detail page brings up the swipe tip, which is closed and recorded the
		// same way under showTutoSwipeScreen.
		assertEquals(View.VISIBLE, view(R.id.tuto_swipe_layout).getVisibility());
		click(R.id.tuto_swipe_close);
		assertEquals(View.GONE, view(R.id.tuto_swipe_layout).getVisibility());
		assertFalse(prefs().getBoolean("showTutoSwipeScreen", true));

		// Quitting and starting again checks that the finished tutorial is remembered: its first
		// page is skipped and home opens directly.
		quit();
		startWithTutorial();
		assertFalse(shown("TutoFirstPageFragment"));
		assertTrue(shown("SlidingNewsFragment"));
	}

	@Test
	public void skippingTheTutorialGoesHomeWithTheFavouritesTip() {
		startWithTutorial();
		// Skipping leaves out sign-in and club choice, but home still shows the favourites tip and
		// the filter button.
		click(R.id.tuto_pass);
		assertTrue(shown("SlidingNewsFragment"));
		assertEquals(View.VISIBLE, view(R.id.tuto_favorites_layout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.sliding_fab).getVisibility());
	}

	@Test
	public void homeListsPageOnScrollRefreshFromPageOneAndGreyReadArticles() throws Exception {
		start();
		// With no saved login, the third page is the sign-in screen rather than a club page.
		assertTrue(page(2) instanceof LoginFragment);
		RecyclerView general = list(page(0));
		rows(page(0));
		// page 2 fails while the server is down, and the next scroll asks for it again
		server.stop();
		general.scrollBy(0, 100000);
		// The fragment's private isTaskRunning flag is read by reflection, so the failed load is
		// known to have ended before the server comes back.
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(page(0), "isTaskRunning"));
		// The new server reuses the old port, so the app's requests reach it unchanged.
		server = FootServer.start(server.getPort());
		// Scrolling up and down again fires a fresh end-of-list event; after the retry the list
		// holds 20 items, two pages of 10.
		general.scrollBy(0, -100000);
		general.scrollBy(0, 100000);
		waitFor(() -> general.getAdapter().getItemCount() == 20);
		general.scrollToPosition(10);
		idle();
		// Expected text: server news sorted newest first, the item at index 10 (skip 10),
		// upper-cased with Locale.ROOT as the list shows titles.
		assertEquals(server.getState().news.values().stream().sorted((a, b) -> b.date.compareTo(a.date)).skip(10).findFirst().get().title.toUpperCase(Locale.ROOT),
				title(general, 10).getText().toString());

		NewsCachePref.addToCache(activity, 1001);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(0).getView().findViewById(R.id.fragment_recycler_swipe_container);
		// The refresh listener is read from SwipeRefreshLayout's private mListener and called as a
		// pull gesture would; the list reloads from page one and drops back to 10 items.
		swipe.setRefreshing(true);
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		waitFor(() -> general.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());
		general.scrollToPosition(0);
		idle();
		// Read articles draw their title in app_secondary_text: row 0, article 1001, is grey and
		// row 1, unread, is not.
		int grey = activity.getResources().getColor(R.color.app_secondary_text);
		assertEquals(grey, title(general, 0).getCurrentTextColor());
		assertNotEquals(grey, title(general, 1).getCurrentTextColor());

		// the ranking page: most liked first, then most disliked
		ListTopFlopFragment ranking = (ListTopFlopFragment) page(1);
		// The ranking page opens on its top tab, whose first row must be the server's most liked
		// title; after tapping the flop tab it must be the most disliked one.
		assertTrue(ranking.isTopShown());
		assertEquals(most(Comparator.comparingInt(n -> n.likes)), rows(ranking.getChildFragmentManager().findFragmentByTag("tag_top")).get(0));
		ranking.getView().findViewById(R.id.fragment_flop_layout).performClick();
		assertFalse(ranking.isTopShown());
		assertEquals(most(Comparator.comparingInt(n -> n.dislikes)), rows(ranking.getChildFragmentManager().findFragmentByTag("tag_flop")).get(0));
	}

	@Test
	public void signedInPagerShowsEachClubAndKeepsEachListsPaging() {
		savedLogin("demo@footreader.example", "demo1234");
		start();
		rows(page(0));
		assertEquals(10, list(page(0)).getAdapter().getItemCount());
		// the general page leaves the pager, a club page saves its paging, then the general page comes back
		pager().setCurrentItem(3, false);
		rows(page(2));
		// This club page holds three articles from the server.
		assertEquals(3, list(page(2)).getAdapter().getItemCount());
		controller.pause().resume();
		pager().setCurrentItem(0, false);
		idle();
		// Back on the general page, the test waits until its list reaches 20 items, two pages of
		// 10.
		waitFor(() -> list(page(0)).getAdapter().getItemCount() == 20);
	}

	@Test
	public void filterButtonRevealsPageTitlesAndJumpsToOne() {
		start();
		ListView titles = view(R.id.sliding_list_title);
		click(R.id.sliding_fab);
		settle();
		assertEquals(View.VISIBLE, titles.getVisibility());
		// Signed out there are three titles: general, ranking and sign-in.
		assertEquals(3, titles.getAdapter().getCount());
		// Tapping title 1 jumps the pager to the ranking page, hides the titles again as INVISIBLE
		// rather than GONE, and shows the vote title in the menu panel.
		titles.performItemClick(titles.getAdapter().getView(1, null, titles), 1, 1);
		settle();
		assertEquals(1, pager().getCurrentItem());
		assertEquals(View.INVISIBLE, titles.getVisibility());
		assertEquals(activity.getString(R.string.menu_vote), ((TextView) view(R.id.menu_panel_title)).getText().toString());
	}

	@Test
	public void menuOpensEachScreenAndAsksToSignInForClubsAndSources() {
		savedLogin("demo@footreader.example", "demo1234");
		start();
		// items and screens are read in pairs by index, so both arrays must keep the same length
		// and order; after sign-out, clubs and sources lead to the login screen while settings
		// still opens.
		int[] items = { R.id.menu_item_clubs, R.id.menu_item_sources, R.id.menu_item_alerts, R.id.menu_item_settings, R.id.menu_item_account,
				R.id.menu_item_home, R.id.menu_item_sign_out, R.id.menu_item_clubs, R.id.menu_item_settings, R.id.menu_item_sources,
				R.id.menu_item_home, R.id.menu_item_sign_in };
		String[] screens = { "FavoriteFragment", "SitesFragment", "AlertsFragment", "SettingsFragment", "AccountFragment",
				"SlidingNewsFragment", "SlidingNewsFragment", "LoginFragment", "SettingsFragment", "LoginFragment",
				"SlidingNewsFragment", "LoginFragment" };
		for (int i = 0; i < items.length; i++) {
			openMenu(items[i]);
			// The expected screen name is the assertion message, so a failure names the step.
			assertTrue(screens[i], shown(screens[i]));
		}
	}

	/**
	 * Clicks the view and then idles, so work the click posts has run before the caller asserts.
	 */
	private void click(int id) {
		view(id).performClick();
		idle();
	}

	/**
	 * The row must be laid out; otherwise findViewHolderForAdapterPosition returns null and this
	 * throws.
	 */
	private static TextView title(RecyclerView rv, int position) {
		return (TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.news_title);
	}

	/**
	 * Gives the title of the server article that is greatest under order, upper-cased as the list
	 * shows it; get() throws if the server holds no news.
	 */
	private String most(Comparator<FootState.News> order) {
		return server.getState().news.values().stream().max(order).get().title.toUpperCase(Locale.ROOT);
	}
}
