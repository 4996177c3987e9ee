/*
 * Checks what MainActivity loads at start: the club list and its version file in internal storage,
 * the news version, the newest general article, menu items and pager titles, signed in or not. It
 * also covers downloading clubs again only on a newer version, sign-in from a saved email or
 * Facebook id, an unreachable server, leaving during the loading task and an offline start from
 * cache. The club and titles helpers read AppContext and the pager once start has run.
 */
package fr.cyratro.footreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import fr.cyratro.footreader.activity.MainActivity;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.preferences.TutorialPref;
import fr.cyratro.footreader.util.FileHelper;

public class StartupTest extends AppTestBase {

	@Test
	public void startLoadsClubsNewsAndShowsHome() {
		start();
		AppContext app = AppContext.getInstance();
		assertTrue(app.isReady());
		// More than 30 clubs are loaded, and the version file holds "1" next to the club list
		// JSON.
		assertTrue(app.clubs.size() > 30);
		assertEquals("1", FileHelper.readInternal(activity, "club/version.info"));
		assertNotNull(FileHelper.readInternal(activity, "club/list.json"));
		assertEquals(server.getState().newsVersion, app.newsVersion);
		// lastGeneralNews is the newest general article, id 1001.
		assertEquals(1001, app.lastGeneralNews.getId());
		// Signed out there are three pages, sign-in third, and only the sign-in menu item is
		// shown.
		assertEquals(Arrays.asList(activity.getString(R.string.menu_general), activity.getString(R.string.menu_vote), activity.getString(R.string.menu_sign_in)), titles());
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_in).getVisibility());
		assertEquals(View.GONE, view(R.id.menu_item_sign_out).getVisibility());
		assertEquals(View.GONE, view(R.id.menu_item_account).getVisibility());
		rows(page(0));
		assertEquals(10, list(page(0)).getAdapter().getItemCount());
	}

	@Test
	public void clubListIsDownloadedAgainOnlyWhenTheServerHasANewerVersion() {
		start();
		// Renaming club 1 on the server changes nothing while the version stays 1, so the cached
		// name remains; after clubVersion becomes 2, the restart downloads again and writes "2".
		server.getState().clubs.get(1).name = "Paris Saint-Germain";
		restart();
		assertEquals("Paris SG", club(1));
		server.getState().clubVersion = 2;
		restart();
		assertEquals("Paris Saint-Germain", club(1));
		assertEquals("2", FileHelper.readInternal(activity, "club/version.info"));
	}

	@Test
	public void savedLoginOrFacebookIdSignsInAtStart() {
		savedLogin("demo@footreader.example", "demo1234");
		start();
		assertEquals(1, AppContext.getInstance().account.ID);
		assertEquals(View.GONE, view(R.id.menu_item_sign_in).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_out).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.menu_item_account).getVisibility());
		// one page per favourite club, no page for the empty club
		assertEquals(Arrays.asList(activity.getString(R.string.menu_general), activity.getString(R.string.menu_vote), "Paris SG", "Olympique de Marseille"), titles());

		// Account 2 gets the Facebook id fb2 and the saved email and password are emptied, so this
		// start signs in by Facebook id.
		server.getState().accounts.get(2).facebook = "fb2";
		prefs().edit().putString("email", "").putString("password", "").putString("fbUserId", "fb2").putString("fbToken", "tok").commit();
		restart();
		assertEquals(2, AppContext.getInstance().account.ID);
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_out).getVisibility());
	}

	@Test
	public void unreachableServerEndsStartWithoutHome() {
		// With the server stopped and set to null, start ends with the context not ready and no
		// home fragment.
		server.stop();
		server = null;
		start();
		assertFalse(AppContext.getInstance().isReady());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SlidingNewsFragment"));
	}

	@Test
	public void leavingDuringStartLoadsAgainOnReturn() {
		TutorialPref.setTuto(context(), false);
		// The activity is built by hand so the loading task can be captured before it ends;
		// pausing and stopping cancel it, and restarting runs a new task to completion and shows
		// home.
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		activity = controller.get();
		AsyncTask task = AppContext.getInstance().appcontextTask;
		controller.pause().stop();
		assertTrue(task.isCancelled());
		controller.restart().resume();
		waitFor(() -> AppContext.getInstance().appcontextTask.getStatus() == AsyncTask.Status.FINISHED);
		idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SlidingNewsFragment"));
	}

	@Test
	public void offlineStartShowsCachedClubsAndNewsOfEachList() {
		start();
		List<String> general = rows(page(0));
		Fragment topFlop = page(1);
		List<String> top = rows(topFlop.getChildFragmentManager().findFragmentByTag("tag_top"));
		// With the network off, the restart must still be ready from cached clubs and show the
		// same rows in the general and top lists.
		network(false);
		restart();
		assertTrue(AppContext.getInstance().isReady());
		assertEquals("Paris SG", club(1));
		assertEquals(general, rows(page(0)));
		topFlop = page(1);
		assertEquals(top, rows(topFlop.getChildFragmentManager().findFragmentByTag("tag_top")));
	}

	/**
	 * Returns the name of the club with this id in AppContext, or null when none matches.
	 */
	static String club(int id) {
		for (fr.cyratro.footreader.model.Club c : AppContext.getInstance().clubs)
			if (c.getId() == id)
				return c.getName();
		return null;
	}

	/**
	 * Page titles of the pager in order, each turned into a String.
	 */
	List<String> titles() {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < pager().getAdapter().getCount(); i++)
			t.add(String.valueOf(pager().getAdapter().getPageTitle(i)));
		return t;
	}
}
