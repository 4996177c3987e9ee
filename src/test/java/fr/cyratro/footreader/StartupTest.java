package fr.cyratro.footreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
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
		assertTrue(app.clubs.size() > 30);
		assertEquals("1", FileHelper.readInternal(activity, "club/version.info"));
		assertNotNull(FileHelper.readInternal(activity, "club/list.json"));
		assertEquals(server.getState().newsVersion, app.newsVersion);
		assertEquals(1001, app.lastGeneralNews.getId());
		assertEquals(Arrays.asList(activity.getString(R.string.menu_general), activity.getString(R.string.menu_vote), activity.getString(R.string.menu_sign_in)), titles(activity));
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_in).getVisibility());
		assertEquals(View.GONE, view(R.id.menu_item_sign_out).getVisibility());
		assertEquals(View.GONE, view(R.id.menu_item_account).getVisibility());
		rows(page(activity, 0));
		assertEquals(10, list(page(activity, 0)).getAdapter().getItemCount());
	}

	@Test
	public void clubListIsDownloadedAgainOnlyWhenTheServerHasANewerVersion() throws Exception {
		start();
		server.getState().clubs.get(1).name = "Paris Saint-Germain";
		restart();
		assertEquals("Paris SG", club(1));
		server.getState().clubVersion = 2;
		restart();
		assertEquals("Paris Saint-Germain", club(1));
		assertEquals("2", FileHelper.readInternal(activity, "club/version.info"));
	}

	@Test
	public void savedLoginOrFacebookIdSignsInAtStart() throws Exception {
		savedLogin("demo@footreader.example", "demo1234");
		start();
		assertEquals(1, AppContext.getInstance().account.ID);
		assertEquals(View.GONE, view(R.id.menu_item_sign_in).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_out).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.menu_item_account).getVisibility());
		// one page per favourite club, no page for the empty club
		assertEquals(Arrays.asList(activity.getString(R.string.menu_general), activity.getString(R.string.menu_vote), "Paris SG", "Olympique de Marseille"), titles(activity));

		server.getState().accounts.get(2).facebook = "fb2";
		prefs().edit().putString("email", "").putString("password", "").putString("fbUserId", "fb2").putString("fbToken", "tok").commit();
		restart();
		assertEquals(2, AppContext.getInstance().account.ID);
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_out).getVisibility());
	}

	@Test
	public void unreachableServerEndsStartWithoutHome() {
		server.stop();
		server = null;
		start();
		assertFalse(AppContext.getInstance().isReady());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SlidingNewsFragment"));
	}

	@Test
	public void leavingDuringStartLoadsAgainOnReturn() {
		TutorialPref.setTuto(context(), false);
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
	public void offlineStartShowsCachedClubsAndNewsOfEachList() throws Exception {
		start();
		List<String> general = rows(page(activity, 0));
		Fragment topFlop = page(activity, 1);
		List<String> top = rows(topFlop.getChildFragmentManager().findFragmentByTag("tag_top"));
		network(false);
		restart();
		assertTrue(AppContext.getInstance().isReady());
		assertEquals("Paris SG", club(1));
		assertEquals(general, rows(page(activity, 0)));
		topFlop = page(activity, 1);
		assertEquals(top, rows(topFlop.getChildFragmentManager().findFragmentByTag("tag_top")));
	}

	/** A new launch of the app: the activity ends, the process's singleton is gone, the files stay. */
	void restart() throws Exception {
		controller.pause().stop().destroy();
		forget();
		start();
	}

	static void forget() throws Exception {
		Field instance = AppContext.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static String club(int id) {
		for (fr.cyratro.footreader.model.Club c : AppContext.getInstance().clubs)
			if (c.getId() == id)
				return c.getName();
		return null;
	}

	static ViewPager pager(MainActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_news);
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	static List<String> titles(MainActivity a) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < pager(a).getAdapter().getCount(); i++)
			t.add(String.valueOf(pager(a).getAdapter().getPageTitle(i)));
		return t;
	}

	static Fragment page(MainActivity a, int i) {
		return ((FragmentStatePagerAdapter) pager(a).getAdapter()).getItem(i);
	}

	static RecyclerView list(Fragment f) {
		waitFor(() -> f.getView() != null);
		return (RecyclerView) f.getView().findViewById(R.id.fragment_list_news);
	}

	/** The titles of the rows a news list shows, once loaded. */
	static List<String> rows(Fragment f) {
		RecyclerView rv = list(f);
		waitFor(() -> rv.getChildCount() > 0);
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
			if (h != null && h.itemView.findViewById(R.id.news_title) != null)
				t.add(((TextView) h.itemView.findViewById(R.id.news_title)).getText().toString());
		}
		return t;
	}
}
