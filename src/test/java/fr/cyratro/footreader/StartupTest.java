package fr.cyratro.footreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import fr.cyratro.footreader.context.AppContext;

public class StartupTest extends AppTestBase {

	@Test
	public void startLoadsClubsNewsAndShowsHome() {
		start();
		AppContext app = AppContext.getInstance();
		assertTrue(app.isReady());
		assertTrue(app.clubs.size() > 30);
		ViewPager pager = view(R.id.viewpager_news);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_in).getVisibility());
	}
}
