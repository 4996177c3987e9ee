/*
 * Checks the article detail that opens from the first home list: the title, site and read marks,
 * then votes, comments and replies, the login block, sharing, the source link and other sources.
 * The open helper taps a home row, lets the panel settle and returns the current detail page once
 * its comment count has loaded. The tests then act on that page's views and compare the result
 * with the server's FootState. The compared values are news votes, comments, accounts and password
 * resets. The intents the activity starts are read back through its Robolectric shadow.
 */
package fr.cyratro.footreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.preferences.NewsCachePref;
import fr.cyratro.footreader.util.IPAddressUtil;
import server.FootServer;
import server.FootState;
import server.Png;

/** Article detail, opened from the home list: reading, votes, comments, sharing and sources. */
public class DetailTest extends AppTestBase {

	/**
	 * Returns null when no detail fragment is present, which is how the tests see that back closed
	 * it.
	 */
	private ViewPager detailPager() {
		Fragment sdf = activity.getSupportFragmentManager().findFragmentByTag("SlidingDetailFragment");
		return sdf == null ? null : (ViewPager) sdf.getView().findViewById(R.id.viewpager_detail_article);
	}

	/** The detail page shown, once its comments are loaded. */
	private View detail() {
		// Takes the pager's current page; the fragment comes from getItem of the adapter.
		ViewPager p = detailPager();
		View v = ((Fragment) ((FragmentStatePagerAdapter) p.getAdapter()).getItem(p.getCurrentItem())).getView();
		// "..." is the placeholder until the comments load; a hidden counter also ends the wait.
		waitFor(() -> !"...".equals(text(v, R.id.comments_number)) || v.findViewById(R.id.comments_number).getVisibility() == View.GONE);
		return v;
	}

	/** Taps a row of the home list: the detail opens at that article (and hides the sliding panel). */
	private View open(int row) {
		// Waits for the home list rows to be bound, so the view holder for the row exists.
		rows(page(0));
		list(page(0)).findViewHolderForAdapterPosition(row).itemView.performClick();
		settle();
		return detail();
	}

	private void back() {
		activity.onBackPressed();
		settle();
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	private static void type(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	/**
	 * Reads the resource an image view's drawable, or another view's background, was created from.
	 */
	private static int drawable(View v) {
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	private Intent started(String action) {
		// Takes the next activity the app started and checks its action.
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, i.getAction());
		return i;
	}

	@Test
	public void rowOpensDetailSwipeShowsNeighboursMarkedReadAndBackReturns() {
		start();
		View v = open(1);
		assertEquals("L'OM S'IMPOSE AU BOUT DU SUSPENSE AU VÉLODROME", text(v, R.id.fragment_detail_title));
		assertEquals("Foot Express", text(v, R.id.fragment_detail_site));
		detailPager().setCurrentItem(2);
		idle();
		// Page 2 of the detail pager is the third row's article.
		assertEquals("MERCATO : LE REAL MADRID SURVEILLE UN MILIEU LYONNAIS", text(detail(), R.id.fragment_detail_title));
		// The opened article and the one swiped to are marked read; 1001, never the current page,
		// stays unread.
		assertTrue(NewsCachePref.isNewsCached(activity, 1002) && NewsCachePref.isNewsCached(activity, 1003));
		assertFalse(NewsCachePref.isNewsCached(activity, 1001));

		back();
		assertNull(detailPager());
		assertEquals(View.VISIBLE, activity.getFilterFab().getVisibility());
		// Rows take the read style at their next binding, here when the home lists are shown again.
		openMenu(R.id.menu_item_home);
		rows(page(0));
		RecyclerView list = list(page(0));
		int read = activity.getResources().getColor(R.color.app_secondary_text);
		// Only row 1, the article read first, has the secondary text colour; row 0 keeps its
		// normal one.
		for (int row = 0; row < 2; row++) {
			TextView title = (TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.news_title);
			assertEquals(row == 1, title.getCurrentTextColor() == read);
		}
	}

	@Test
	public void anonymousLikeShowsItsShareIsRememberedAndCounted() {
		start();
		View v = open(0);
		click(v, R.id.fragment_detail_fab_vote_pos);
		waitFor(() -> v.findViewById(R.id.fragment_detail_info_vote).getVisibility() == View.VISIBLE);
		// 43 of 46 votes is 93.5%, shown as 93%.
		assertEquals("93%", text(v, R.id.fragment_detail_info_vote)); // 43 likes, 3 dislikes
		assertEquals(R.drawable.shape_circle_green, drawable(v.findViewById(R.id.fragment_detail_info_vote)));
		assertTrue(activity.getResources().getResourceEntryName(drawable(v.findViewById(R.id.vote_icon))).startsWith("vote_positive_"));
		FootState.News news = server.getState().news.get(1001);
		// The like raised the server's count, so the percentage includes it.
		assertEquals(43, news.likes);
		String ip = IPAddressUtil.getIPAddress(); // sent as the device's identifier, the caller's address when empty
		assertEquals(Integer.valueOf(1), news.votes.get("ip:" + (ip.isEmpty() ? "127.0.0.1" : ip)));

		back();
		View again = open(0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.fragment_detail_info_vote).getVisibility());
		// On reopening, the vote is remembered: the result stays shown and the vote buttons stay
		// hidden.
		assertEquals(View.GONE, again.findViewById(R.id.fragment_detail_vote_icons_layout).getVisibility());
		assertEquals("93%", text(again, R.id.fragment_detail_info_vote));
		// Reopening the article sent no second vote.
		assertEquals(1, news.votes.size());
	}

	@Test
	public void signedInDislikeRefreshesTheExpiredKeyFirstAndAFailedRefreshDropsTheComment() {
		savedLogin("demo@footreader.example", "demo1234");
		start();
		FootState.Account demo = server.getState().accounts.get(1);
		String oldKey = demo.authKey;
		// An expiry of 0 on both the server and the app makes the key count as expired, forcing a
		// refresh before the next signed-in request.
		demo.authExp = 0;
		AppContext.getInstance().account.authExp = 0;
		View v = open(0);
		// the saved password no longer signs in: the comment waiting for a new key stops with its spinner
		demo.password = FootState.md5("autre1234");
		click(v, R.id.comments_comment_action);
		type(v, R.id.fragment_post_comment_text, "Très bonne nouvelle");
		click(v, R.id.fragment_post_comment_button);
		// The refresh cannot sign in with the changed password, so the comment is dropped and the
		// spinner hidden.
		toast("Tentez de vous reconnecter");
		assertEquals(View.GONE, v.findViewById(R.id.post_comment_pgb_layout).getVisibility());
		// With the password restored, the refresh before the dislike succeeds.
		demo.password = FootState.md5("demo1234");
		click(v, R.id.fragment_detail_fab_vote_neg);
		waitFor(() -> v.findViewById(R.id.fragment_detail_info_vote).getVisibility() == View.VISIBLE);
		// 4 of 46 votes is 8.7%, shown as 8% on the red circle.
		assertEquals("8%", text(v, R.id.fragment_detail_info_vote)); // 42 likes, 4 dislikes
		assertEquals(R.drawable.shape_circle_red, drawable(v.findViewById(R.id.fragment_detail_info_vote)));
		assertTrue(activity.getResources().getResourceEntryName(drawable(v.findViewById(R.id.vote_icon))).startsWith("vote_negative_"));
		// Signed-in votes are stored by account id under "acc:", anonymous ones by address under
		// "ip:".
		assertEquals(Integer.valueOf(-1), server.getState().news.get(1001).votes.get("acc:1"));
		assertNotEquals(oldKey, demo.authKey);
		// The refresh gave a new key, and the app keeps the same one as the server.
		assertEquals(demo.authKey, AppContext.getInstance().account.authKey);
	}

	@Test
	public void commentsAndRepliesListedWithNicknameDateAndPhoto() {
		FootState state = server.getState();
		// Only account 2 ("Supporter") gets a photo, a PNG from the server's sample images.
		state.photos.put("acc2_1.png", Png.clubLogo(1));
		state.accounts.get(2).photo = "image/photo/acc2_1.png";
		start();
		View v = open(0);
		assertEquals("3", text(v, R.id.comments_number));
		ViewGroup comments = v.findViewById(R.id.fragment_detail_comments);
		String[][] expected = { { "Demo", "On verra sur le terrain." }, { "Supporter", "Enfin une bonne nouvelle pour le club !" },
				{ "Demo", "D'accord, il était temps." } };
		assertEquals(3, comments.getChildCount());
		for (int i = 0; i < 3; i++) {
			View row = comments.getChildAt(i);
			assertEquals(expected[i][0], text(row, R.id.comment_user_nickname));
			assertEquals(expected[i][1], text(row, R.id.comment_text));
			// The date is either a time alone or a two-digit date with a time.
			assertTrue(text(row, R.id.comment_date).matches("\\d\\d:\\d\\d|\\d\\d\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
		}
		// the reply has no reply action
		assertEquals(View.GONE, comments.getChildAt(2).findViewById(R.id.comment_reply).getVisibility());
		// the photo of Supporter comes from the server
		ImageView photo = comments.getChildAt(1).findViewById(R.id.comment_user_photo);
		waitFor(() -> photo.getDrawable() != null);
		// Demo has no photo, so its row keeps no drawable.
		assertNull(((ImageView) comments.getChildAt(0).findViewById(R.id.comment_user_photo)).getDrawable());
	}

	@Test
	public void signedInPostsCommentAndReplyReportsOneAndEmptyIsRefused() {
		savedLogin("demo@footreader.example", "demo1234");
		start();
		View v = open(0);
		assertEquals(View.GONE, v.findViewById(R.id.fragment_detail_login).getVisibility());
		FootState state = server.getState();
		// The count before posting locates the new comments in the server's list.
		int before = state.comments.size();

		click(v, R.id.comments_comment_action);
		assertEquals("Demo :", text(v, R.id.fragment_post_comment_nickname));
		click(v, R.id.fragment_post_comment_button);
		// An empty comment is refused locally, before any request.
		assertEquals("Veuillez spécifier votre commentaire.", ShadowToast.getTextOfLatestToast());
		type(v, R.id.fragment_post_comment_text, "Très bonne nouvelle");
		click(v, R.id.fragment_post_comment_button);
		// The server's moderation message confirms the post was received.
		toast(FootServer.MODERATION);
		assertEquals(View.GONE, v.findViewById(R.id.fragment_detail_post_comment_layout).getVisibility());
		FootState.Comment posted = state.comments.get(before);
		assertEquals("Très bonne nouvelle", posted.text);
		assertEquals(0, posted.parentId);
		// A new comment is top-level (parent 0) and hidden until moderated.
		assertFalse(posted.visible);

		ViewGroup comments = v.findViewById(R.id.fragment_detail_comments);
		waitFor(() -> comments.getChildCount() == 3); // reloaded; the new comment awaits moderation
		// Replying to row 1, comment 1, makes that comment the parent of the next post.
		click(comments.getChildAt(1), R.id.comment_reply);
		type(v, R.id.fragment_post_comment_text, "Je confirme");
		// The reply gets the same toast as the first post, so the old one is cleared first so the
		// wait sees the new one.
		ShadowToast.reset();
		click(v, R.id.fragment_post_comment_button);
		toast(FootServer.MODERATION);
		waitFor(() -> comments.getChildCount() == 3); // reloaded again before the next tap
		assertEquals(before + 2, state.comments.size());
		assertEquals(1, state.comments.get(before + 1).parentId);
		assertEquals(1, state.comments.get(before + 1).accountId);

		ShadowToast.reset();
		click(comments.getChildAt(2), R.id.comment_alert);
		toast("Le commentaire a bien été signalé");
		// Reporting the row at index 2 raises comment 2's report count to 1.
		assertEquals(1, state.comment(2).reports);
	}

	@Test
	public void signedOutGetsLoginBlockResetsPasswordAndSignsIn() {
		start();
		View v = open(0);
		// Signed out, the detail shows the login block instead of the comment action.
		assertEquals(View.VISIBLE, v.findViewById(R.id.fragment_detail_login).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.comments_comment_action).getVisibility());

		type(v, R.id.detail_login_email, "demo@footreader.example");
		click(v, R.id.detail_login_forgot_pwd);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The reset request from the detail's login block reaches the server with the typed
		// address.
		assertEquals("demo@footreader.example", server.getState().passwordResets.get(0));

		type(v, R.id.detail_login_pwd, "demo1234");
		click(v, R.id.detail_login_connect);
		toast(activity.getString(R.string.login_success));
		// After a successful sign-in, the login block gives way to the comment action.
		assertEquals(View.GONE, v.findViewById(R.id.fragment_detail_login).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.comments_comment_action).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.menu_item_sign_out).getVisibility());
		assertEquals(1, AppContext.getInstance().account.ID);
	}

	@Test
	public void signedOutCreatesAccountFromTheLoginBlock() {
		start();
		View v = open(0);
		type(v, R.id.detail_login_email, "new@footreader.example");
		type(v, R.id.detail_login_pwd, "nouveau1");
		click(v, R.id.detail_login_create_account);
		toast(activity.getString(R.string.login_success));
		assertEquals(View.GONE, v.findViewById(R.id.fragment_detail_login).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.comments_comment_action).getVisibility());
		// An account created from the detail stores the md5 of its password.
		assertEquals(FootState.md5("nouveau1"), server.getState().account("new@footreader.example").password);
	}

	@Test
	public void shareCarriesTheLinkOrTheAppPageForNamedSites() {
		// Article 1002 gets an external link, yet its share below still carries the app's own
		// article page.
		server.getState().news.get(1002).link = "http://www.lequipe.fr/Football/1002";
		start();
		View v = open(0);
		String share = activity.getString(R.string.app_share);
		click(v, R.id.fragment_detail_share);
		Intent i = started(Intent.ACTION_SEND);
		assertEquals("text/plain", i.getType());
		String host = AppContext.getInstance().SITE_HOST;
		// The shared text is the article's page on the app's host, the site name, then a newline
		// and the app's share line.
		assertEquals(host + "fr/article/1001 Ballon Rond Actu\n" + share, i.getStringExtra(Intent.EXTRA_TEXT));

		detailPager().setCurrentItem(1);
		click(detail(), R.id.fragment_detail_share);
		assertEquals(host + "fr/article/1002 Foot Express\n" + share, started(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sourceOpensTheLinkOrItsReadabilityPage() {
		start();
		String link = AppContext.getInstance().SITE_HOST + "fr/article/1001";
		click(open(0), R.id.fragment_detail_go_source);
		assertEquals(link, started(Intent.ACTION_VIEW).getDataString());
		back();

		openMenu(R.id.menu_item_settings);
		// Turning the readability setting on makes the source open through the readability page.
		view(R.id.settings_activate_readability).performClick();
		openMenu(R.id.menu_item_home);
		click(open(0), R.id.fragment_detail_go_source);
		// The article's link is appended to the readability address as its url parameter.
		assertEquals("http://www.readability.com/m?url=" + link, started(Intent.ACTION_VIEW).getDataString());
	}

	@Test
	public void otherSourcesListedWithOrWithoutImageOrDateAndOpen() {
		// The first similar article loses its date, so its info line shows the site name alone.
		server.getState().news.get(1001).similar.get(0).date = null;
		start();
		ViewGroup others = open(0).findViewById(R.id.fragment_detail_layout_other_sources);
		assertEquals(3, others.getChildCount()); // with image, separator, without image
		View first = others.getChildAt(0), last = others.getChildAt(2);
		assertEquals("PROLONGATION ACTÉE POUR LE CAPITAINE PARISIEN", text(first, R.id.other_source_title));
		assertEquals("Foot Express", text(first, R.id.other_source_info)); // undated
		assertEquals("PSG : LE CAPITAINE SIGNE POUR TROIS ANS DE PLUS", text(last, R.id.other_source_without_image_title));
		// The info line is the site name followed by either a time or a two-digit date.
		assertTrue(text(last, R.id.other_source_without_image_info).matches("Mercato Direct \\d\\d:\\d\\d|Mercato Direct \\d\\d\\.\\d\\d\\.\\d\\d"));
		last.performClick();
		// Tapping another source opens that article's page on the app's host.
		assertEquals(AppContext.getInstance().SITE_HOST + "fr/article/5002", started(Intent.ACTION_VIEW).getDataString());
	}
}
