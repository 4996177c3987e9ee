package fr.cyratro.footreader;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start: the replacement server, then MainActivity as Android starts it; prints the home screen.
 */
public class StartApp extends AppTestBase {

	@Test
	public void home() {
		start();
		ViewPager pager = view(R.id.viewpager_news);
		waitFor(() -> pager.getAdapter() != null && pager.findViewById(R.id.fragment_list_news) != null
				&& ((RecyclerView) pager.findViewById(R.id.fragment_list_news)).getChildCount() > 0);
		idle();
		System.out.println("Panel title: " + ((TextView) view(R.id.menu_panel_title)).getText());
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			System.out.println("Page " + (i + 1) + ": " + pager.getAdapter().getPageTitle(i));
		RecyclerView list = (RecyclerView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.fragment_list_news);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.news_title);
			TextView info = (TextView) list.getChildAt(i).findViewById(R.id.news_info);
			if (title != null)
				System.out.println("News: " + title.getText() + " (" + info.getText() + ")");
		}
	}
}
