package fr.cyratro.footreader;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

/**
 * The README's start: the replacement server, then MainActivity as Android starts it; prints the home screen.
 */
public class StartApp extends AppTestBase {

	@Test
	public void home() {
		start();
		ViewPager pager = pager();
		List<String> titles = rows(page(pager.getCurrentItem()));
		List<String> infos = rows(page(pager.getCurrentItem()), R.id.news_info);
		System.out.println("Panel title: " + ((TextView) view(R.id.menu_panel_title)).getText());
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			System.out.println("Page " + (i + 1) + ": " + pager.getAdapter().getPageTitle(i));
		for (int i = 0; i < titles.size(); i++)
			System.out.println("News: " + titles.get(i) + " (" + infos.get(i) + ")");
	}
}
