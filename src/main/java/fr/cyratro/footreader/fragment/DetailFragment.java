/*
 * Shows one news article in a scrolling detail screen and handles what the reader can do with it:
 * vote for or against, open the source or similar articles, share, log in or create an account,
 * and read, post, reply to and report comments. Each action starts a web-service task with this
 * fragment as its callback, and the matching ...Post method updates the views when the task
 * returns. A vote or comment that finds the auth key expired first sets a pending flag and
 * refreshes the key. The login callbacks then see that flag and replay the action through
 * doRequest instead of acting as a user login. The account is held in the AppContext singleton,
 * while its key, expiry and credentials are written to shared preferences, and scrolling slides
 * the vote buttons, or after a vote the percentage badge, in and out of view.
 */
package fr.cyratro.footreader.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.github.siyamed.shapeimageview.DiamondImageView;
import com.rey.material.widget.FloatingActionButton;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.model.Comment;
import fr.cyratro.footreader.model.LikeDislike;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.preferences.VotePref;
import fr.cyratro.footreader.util.DateFormatUtil;
import fr.cyratro.footreader.util.DateUtil;
import fr.cyratro.footreader.util.EncrypterUtil;
import fr.cyratro.footreader.util.ExpirationDateUtil;
import fr.cyratro.footreader.util.IPAddressUtil;
import fr.cyratro.footreader.util.LikeDislikeUtil;
import fr.cyratro.footreader.util.ShareUtil;
import fr.cyratro.footreader.util.VoteIconUtil;
import fr.cyratro.footreader.util.XitiUtil;
import fr.cyratro.footreader.view.DetailScrollView;
import fr.cyratro.footreader.ws.task.WSTaskAddAccountFull;
import fr.cyratro.footreader.ws.task.WSTaskAddAccountFullGenitor;
import fr.cyratro.footreader.ws.task.WSTaskAddComment;
import fr.cyratro.footreader.ws.task.WSTaskAddCommentGenitor;
import fr.cyratro.footreader.ws.task.WSTaskAddUserGenitor;
import fr.cyratro.footreader.ws.task.WSTaskDislikeArticle;
import fr.cyratro.footreader.ws.task.WSTaskDislikeArticleGenitor;
import fr.cyratro.footreader.ws.task.WSTaskGetArticleComments;
import fr.cyratro.footreader.ws.task.WSTaskGetArticleCommentsGenitor;
import fr.cyratro.footreader.ws.task.WSTaskGetUser;
import fr.cyratro.footreader.ws.task.WSTaskGetUserGenitor;
import fr.cyratro.footreader.ws.task.WSTaskLikeArticle;
import fr.cyratro.footreader.ws.task.WSTaskLikeArticleGenitor;
import fr.cyratro.footreader.ws.task.WSTaskReportComment;
import fr.cyratro.footreader.ws.task.WSTaskReportCommentGenitor;
import fr.cyratro.footreader.ws.task.WSTaskResetPassword;
import fr.cyratro.footreader.ws.task.WSTaskResetPasswordGenitor;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.List;
import java.util.Random;

/**
 * Implements every task's callback interface, so this one instance receives the Pre and Post calls
 * of each request it starts, and listens to the scroll view to move the vote controls.
 */
public class DetailFragment extends ParentFragment implements
		WSTaskLikeArticleGenitor, WSTaskDislikeArticleGenitor,
		WSTaskGetArticleCommentsGenitor, WSTaskGetUserGenitor,
		WSTaskAddUserGenitor, WSTaskAddAccountFullGenitor,
		WSTaskResetPasswordGenitor, WSTaskAddCommentGenitor,
		WSTaskReportCommentGenitor, DetailScrollView.OnScrollListener {

	/**
	 * Request code sent with the source intent; onActivityResult only passes results on to the
	 * superclass.
	 */
	private static final int REQUEST_SHOW_SOURCE = 1;
	/**
	 * Read from the AppContext singleton when the fragment object is built; comment photo paths
	 * from the server are appended to it to form each image URL.
	 */
	private final String PHOTO_URL_PREFIX = AppContext.getInstance().SITE_HOST;

	/**
	 * Arguments key under which newInstance stores the article and onCreate reads it back.
	 */
	private static final String NEWS_KEY = "news";

	private News mNews;
	/**
	 * Set once a like or dislike succeeds and checked by both vote buttons, so no second vote task
	 * starts from this fragment instance; on a later visit the stored VotePref entry hides the
	 * buttons instead.
	 */
	boolean voted = false;

	/**
	 * Text of the last comment posted, kept so doRequest can resend it after an expired key has
	 * been refreshed.
	 */
	String commentText;

	private TextView mSite, mDate, mTitle, mDesc, mGoSource, mShare,
			mOtherSources, mVote, mCommentsTitle, mLogin, mForgotPwd,
			mCreateAccount, mEmail, mPassword, mCommentsButton, mCommentsNumber,
			mTutoVoteClose, mTutoVoteDesc;

	private ImageView mImage,mSpinner,mPostCommentSpinner;

	private LinearLayout mSourceLay, mOtherSourcesLay, mCommentsLay,
			mLoginLayout, mProgressLayout,mSeparatorBeforeOtherSources, mSeparatorAfterOtherSources,
			mVoteLayout,mPostCommentLayout,mTutoVoteLayout,mProgressPostCommentLayout;

	private FrameLayout mVoteBackground;

	private RelativeLayout mVoteResult, mMain;

	private FloatingActionButton mPosFab, mNegFab;

	private DetailScrollView mDetailScroll;

	/**
	 * posIconId and negIconId come from one random icon set chosen in onActivityCreated, so the
	 * buttons and the result screen show the same pair; parentIdComment is -1 for a top-level
	 * comment or the id of the comment being answered.
	 */
	int posIconId, negIconId, parentIdComment;
	Typeface robotoLightFont;
	Typeface robotoRegularFont;
	Typeface antonioLightFont;
	Typeface antonioBoldFont;

	/**
	 * Assigned only by createAccount; the account callbacks read these to save the credentials, so
	 * they stay null until an account is created from this screen.
	 */
	String password;
	String email;

	boolean voteRevealed = false;
	/**
	 * Pending-action flags: set when a vote or comment finds the auth key expired, read by the
	 * login callbacks to replay that action through doRequest instead of treating the reply as a
	 * login, and cleared by the action's Post callback or by dropPendingRequest.
	 */
	boolean likeArticle = false;
	boolean dislikeArticle = false;
	boolean sendComment = false;

	private AnimationDrawable mPostCommentAnim,mSpinnerAnim;

	/**
	 * Number of icon sets; the random index drawn from it runs from 0 to 16.
	 */
	private final static int TOTAL_SET_ICONS = 17;

	/**
	 * Created in onActivityCreated; a finished forward reveal posts the hiding runnable to it.
	 */
	private Handler handler;
	/**
	 * Milliseconds for each circular reveal and for each slide of the vote controls.
	 */
	private final static int REVEAL_DURATION = 750;
	private final static int ANIMATION_DURATION = 200;

	int iconId;

	/**
	 * onCreate reassigns mNews from the arguments, so the arguments copy is the one the rest of
	 * the fragment relies on; News must be Serializable for putSerializable.
	 */
	public static DetailFragment newInstance(News news) {
		DetailFragment f = new DetailFragment();
		f.mNews = news;
		// kept in the arguments, which a fragment recreated after rotation or process death gets back
		Bundle args = new Bundle();
		args.putSerializable(NEWS_KEY, news);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments set by newInstance.
		mNews = (News) getArguments().getSerializable(NEWS_KEY);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("DetailFragment", "onActivityCreated");
		// getFonts and getViews must run first: the typeface calls below and every helper after
		// them read the fields these two fill.
		getFonts();
		getViews();
		mGoSource.setTypeface(robotoLightFont);
		mShare.setTypeface(robotoLightFont);
		mOtherSources.setTypeface(robotoLightFont);
		mCommentsTitle.setTypeface(robotoLightFont);
		mTitle.setTypeface(antonioBoldFont);
		mDesc.setTypeface(robotoLightFont);
		mSite.setTypeface(robotoLightFont);
		mCommentsNumber.setTypeface(antonioBoldFont);
		mTutoVoteClose.setTypeface(robotoLightFont);
		mTutoVoteDesc.setTypeface(antonioLightFont);

		// Starts both spinner animations; if loading their frames runs out of memory the error is
		// caught, the spinners stay still and setup goes on.
		try{
			mSpinner = (ImageView) getView().findViewById(R.id.spinner);
			mSpinner.setBackgroundResource(R.drawable.anim_spinner_white);
			mSpinnerAnim = (AnimationDrawable) mSpinner.getBackground();
			mSpinnerAnim.start();
			mPostCommentSpinner = (ImageView) getView().findViewById(R.id.post_comment_spinner);
			mPostCommentSpinner.setBackgroundResource(R.drawable.anim_spinner_white);
			mPostCommentAnim = (AnimationDrawable) mPostCommentSpinner.getBackground();
			mPostCommentAnim.start();
		}catch(OutOfMemoryError e){

		}

		// The result overlay and the percentage badge start hidden; showVoteResult or
		// showPercentage makes them visible.
		mVoteResult.setVisibility(View.INVISIBLE);
		mVote.setVisibility(View.INVISIBLE);

		// Only the login button's look is changed here; this class registers no callback on it.
		final LoginButton authButton = (LoginButton) getView().findViewById(R.id.fb_login_button);
		authButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
		authButton.setCompoundDrawablePadding(0);
		authButton.setPadding(0, 0, 0, 0);
		authButton.setText("");

		// One index is passed to both lookups so the positive and negative icons come from the
		// same set; a new index, 0 to 16, is drawn each time the fragment's activity is created.
		int randInt = new Random().nextInt(TOTAL_SET_ICONS);
		posIconId = VoteIconUtil.getPositiveVoteIcons(getActivity(), randInt);
		negIconId = VoteIconUtil.getNegativeVoteIcons(getActivity(), randInt);

		mPosFab.setIcon(getResources().getDrawable(posIconId), false);
		mNegFab.setIcon(getResources().getDrawable(negIconId), false);

		// Placeholder until taskGetArticleCommentsPost replaces it with a count or hides it.
		mCommentsNumber.setText("...");

		getNewsData();

		if (mNews != null) {
			// With no similar articles the section title and both separators are removed;
			// otherwise one row per article is added.
			if (mNews.getSimilarNews().size() == 0) {
				mOtherSources.setVisibility(View.GONE);
				mSeparatorBeforeOtherSources.setVisibility(View.GONE);
				mSeparatorAfterOtherSources.setVisibility(View.GONE);
			} else {
				fillOtherSources();
			}
			// A vote already stored for this article in VotePref replaces the buttons with its
			// saved percentage.
			if (VotePref.isVoted(getActivity(), mNews.getId())) {
				showPercentage();
			}
			getComments();
		}
		checkAccountConnection();
		setListeners();

		handler = new Handler();

		// The flag defaults to true, so the vote tutorial overlay appears on the first detail
		// screen opened and the flag is set false at once; commit writes it synchronously.
		SharedPreferences pref = getPrefs();
		if(pref.getBoolean("showTutoVoteScreen",true)){
			mTutoVoteLayout.setVisibility(View.VISIBLE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("showTutoVoteScreen", false);
			editor.commit();
		}
	}

	/**
	 * Every target here comes from getViews, so this must run after it.
	 */
	private void setListeners() {
		mDetailScroll.setOnScrollListener(this);
		mGoSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSource(mNews.getLinkURL());
			}
		});
		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("DetailFragment", "Share - url : " + mNews.getLinkURL()
						+ " - site : " + mNews.getSite());
				ShareUtil.shareDetailApp(getActivity(), mNews.getLinkURL(),
						" " + mNews.getSite(), mNews.getId());
				Log.d("DetailFragment", "voteLayout position : Left = "
						+ mVoteLayout.getLeft() + " - Top = "
						+ mVoteLayout.getTop() + " - Right = "
						+ mVoteLayout.getRight() + " - Bottom = "
						+ mVoteLayout.getBottom());
			}
		});
		// Each vote button does nothing once a vote has succeeded in this instance.
		mPosFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!voted) {
					addLike();
				}
			}
		});
		mNegFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!voted) {
					addDislike();
				}
			}
		});
		mCommentsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 marks a top-level comment; reply buttons pass the id of the comment being
				// answered.
				showCommentDialog(-1);
			}
		});
		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		mForgotPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendNewPassword();
			}
		});
		mCreateAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createAccount();
			}
		});
		mTutoVoteClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTutoVoteLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Asks the server to send a reset email for the typed address, in the language tag saved under
	 * lang_tag in the footreaderprefs file, or fr when none is saved. An empty address only shows
	 * a toast. The progress layout shown here is hidden again in taskResetPasswordPost.
	 */
	private void sendNewPassword() {
		String email = mEmail.getText().toString();
		if (email.length() == 0) {
			Toast.makeText(getActivity(),
					"Veuillez spécifier votre email", Toast.LENGTH_LONG)
					.show();
		} else {
			mProgressLayout.setVisibility(View.VISIBLE);
			WSTaskResetPassword task = new WSTaskResetPassword(this,
					getSuperActivity(), email, getActivity()
							.getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE)
							.getString("lang_tag", "fr"));
			task.execute();
		}
	}

	/**
	 * Validates both inputs and reports only the first problem found: both empty, then email
	 * empty, then password empty. Email and password go into fields, not locals, because
	 * taskAddAccountFullPost and taskAddUserPost read them later to save the credentials; the
	 * server receives the password passed through EncrypterUtil.md5, with the four other account
	 * values null.
	 */
	private void createAccount() {
		boolean error = true;
		email = mEmail.getText().toString();
		password = mPassword.getText().toString();
		if (email.length() == 0 && password.length() == 0) {
			Toast.makeText(getActivity(),
					"Veuillez spécifier vos identifiants", Toast.LENGTH_LONG)
					.show();
		} else if (email.length() == 0) {
			Toast.makeText(getActivity(),
					"Veuillez spécifier votre email", Toast.LENGTH_LONG)
					.show();
		} else if (password.length() == 0) {
			Toast.makeText(getActivity(),
					"Veuillez spécifier votre mot de passe",
					Toast.LENGTH_LONG).show();
		} else {
			error = false;
		}
		if (!error) {
			mProgressLayout.setVisibility(View.VISIBLE);
			WSTaskAddAccountFull task = new WSTaskAddAccountFull(this,
					getSuperActivity(), email, EncrypterUtil.md5(password),
					null, null, null, null);
			task.execute();
		}
	}

	/**
	 * Same checks as createAccount, but email and password here are locals that shadow the fields,
	 * which keep their earlier values; taskGetUserPost reads the typed text from the input views
	 * instead. The password is sent through EncrypterUtil.md5, the same form later saved under
	 * password and reused by updateToken.
	 */
	private void login() {
		boolean error = true;
		String email = mEmail.getText().toString();
		String password = mPassword.getText().toString();
		if (email.length() == 0 && password.length() == 0) {
			Toast.makeText(getActivity(),
					"Veuillez spécifier vos identifiants", Toast.LENGTH_LONG)
					.show();
		} else if (email.length() == 0) {
			Toast.makeText(getActivity(),
					"Veuillez spécifier votre email", Toast.LENGTH_LONG)
					.show();
		} else if (password.length() == 0) {
			Toast.makeText(getActivity(),
					"Veuillez spécifier votre mot de passe",
					Toast.LENGTH_LONG).show();
		} else {
			error = false;
		}
		if (!error) {
			Log.d("DetailFragment", "login() GetUser");
			WSTaskGetUser task = new WSTaskGetUser(this, getSuperActivity(),
					email, EncrypterUtil.md5(password));
			task.execute();
		}
	}

	/**
	 * Opens an inline comment form over the article rather than a dialog. Its views belong to the
	 * fragment layout and are reused, so the text is cleared and both listeners are set again on
	 * each call, replacing those of the previous call. parentID is -1 for a new comment or the id
	 * of the comment being answered.
	 */
	private void showCommentDialog(final int parentID){

		TextView post = (TextView) getView().findViewById(
				R.id.fragment_post_comment_button);
		TextView nickname = (TextView) getView().findViewById(
				R.id.fragment_post_comment_nickname);
		TextView close = (TextView) getView().findViewById(
				R.id.fragment_post_comment_close);
		final EditText text = (EditText) getView().findViewById(
				R.id.fragment_post_comment_text);

		text.setText("");

		nickname.setTypeface(antonioBoldFont);
		text.setTypeface(robotoRegularFont);

		// Falls back to a fixed label when there is no account or its pseudo is null, empty or the
		// literal string "null".
		if(AppContext.getInstance().account != null && AppContext.getInstance().account.pseudo != null && !AppContext.getInstance().account.pseudo.equals("null") && AppContext.getInstance().account.pseudo.length()>0){
			nickname.setText(
					AppContext.getInstance().account.pseudo + " :");
		}else{
			nickname.setText("PSEUDO :");
		}

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				mMain.setVisibility(View.VISIBLE);
				mPostCommentLayout.setVisibility(View.GONE);
			}
		});

		// Empty text only shows a toast. Otherwise the text and parent id are stored before
		// sending, so doRequest can resend them if the key has to be refreshed first.
		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String postText = text.getText().toString();
				if (postText.length() > 0) {
					hideKeyboard();
					commentText = postText;
					parentIdComment = parentID;
					sendComment(postText,parentID);
				} else {
					Toast.makeText(getActivity(),
							"Veuillez spécifier votre commentaire.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Focuses the text field and asks for the soft keyboard; the input manager is checked for
		// null before use.
		text.requestFocus();

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(text,InputMethodManager.SHOW_IMPLICIT);
		}

		// The article is made INVISIBLE, not GONE, so it keeps its layout space behind the form.
		mMain.setVisibility(View.INVISIBLE);
		mPostCommentLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Requires a logged-in account, since authExp is read without a null check; the comments
	 * button is shown only when checkAccountConnection finds an auth key. An expired key sets
	 * sendComment and refreshes first, and the spinner stays up until taskAddCommentPost or
	 * dropPendingRequest hides it.
	 */
	private void sendComment(String comment,int parentID){
		mProgressPostCommentLayout.setVisibility(View.VISIBLE);
		if (ExpirationDateUtil.isExpirationDatePassed(AppContext
				.getInstance().account.authExp)) {
			sendComment = true;
			updateToken();
		} else {
			WSTaskAddComment task = new WSTaskAddComment(this,
					getSuperActivity(), mNews.getId(), comment,
					AppContext.getInstance().account.authKey, parentID);
			task.execute();
		}
	}

	/**
	 * Images narrower than 630 are hidden rather than loaded: width 630 loads the image, width 629
	 * removes the view. The title is upper-cased, and a date from today shows only the time while
	 * older dates show only the day.
	 */
	private void getNewsData() {
		if (mNews != null) {
			if (mNews.getImageWidth() >= 630) {
				Picasso.with(getActivity()).load(mNews.getImageURL()).fit()
						.centerInside().into(mImage);
			} else {
				mImage.setVisibility(View.GONE);
			}
			mTitle.setText(mNews.getTitle().toUpperCase());
			mDesc.setText(mNews.getDesc());
			mSite.setText(mNews.getSite());
			if (mNews.getDate() != null) {
				DateFormatUtil dateFormat = null;
				if (DateUtil.isToday(mNews.getDate())) {
					dateFormat = new DateFormatUtil("HH:mm");
				} else {
					dateFormat = new DateFormatUtil("dd.MM.yy");
				}
				mDate.setText(dateFormat.format(mNews.getDate()));
			}
		}
	}

	/**
	 * Creates the four typefaces from assets on each call; every method that styles text reads
	 * these fields, so this runs before any of them.
	 */
	private void getFonts() {
		robotoLightFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");
		robotoRegularFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");
		antonioLightFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Antonio-Light.ttf");
		antonioBoldFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Antonio-Bold.ttf");
	}

	/**
	 * Caches every view this class uses; requires the fragment's view to exist.
	 */
	private void getViews() {
		mSite = (TextView) getView().findViewById(R.id.fragment_detail_site);
		mDate = (TextView) getView().findViewById(R.id.fragment_detail_date);
		mDesc = (TextView) getView().findViewById(R.id.fragment_detail_desc);
		mGoSource = (TextView) getView().findViewById(
				R.id.fragment_detail_go_source);
		mTitle = (TextView) getView().findViewById(R.id.fragment_detail_title);
		mOtherSources = (TextView) getView().findViewById(
				R.id.fragment_detail_other_sources);
		mShare = (TextView) getView().findViewById(R.id.fragment_detail_share);
		mVote = (TextView) getView().findViewById(R.id.fragment_detail_info_vote);
		mCommentsTitle = (TextView) getView().findViewById(
				R.id.detail_comments_title);
		mCommentsNumber = (TextView) getView().findViewById(
				R.id.comments_number);
		mCommentsButton = (TextView) getView().findViewById(
				R.id.comments_comment_action);

		mLogin = (TextView) getView().findViewById(R.id.detail_login_connect);
		mForgotPwd = (TextView) getView().findViewById(R.id.detail_login_forgot_pwd);
		mCreateAccount = (TextView) getView().findViewById(R.id.detail_login_create_account);
		// The email and password inputs are held as TextView, since only getText is used on them.
		mEmail = (TextView) getView().findViewById(R.id.detail_login_email);
		mPassword = (TextView) getView().findViewById(R.id.detail_login_pwd);

		mTutoVoteClose = (TextView) getView().findViewById(R.id.tuto_vote_close);
		mTutoVoteDesc = (TextView) getView().findViewById(R.id.tuto_vote_desc);

		mImage = (ImageView) getView().findViewById(R.id.fragment_detail_image);
		mSourceLay = (LinearLayout) getView().findViewById(
				R.id.fragment_detail_layout_source);
		mOtherSourcesLay = (LinearLayout) getView().findViewById(
				R.id.fragment_detail_layout_other_sources);

		mSeparatorBeforeOtherSources = (LinearLayout) getView().findViewById(
				R.id.fragment_detail_separator_before_other_sources);
		mSeparatorAfterOtherSources = (LinearLayout) getView().findViewById(
				R.id.fragment_detail_separator_after_other_sources);

		mCommentsLay = (LinearLayout) getView().findViewById(
				R.id.fragment_detail_comments);
		mLoginLayout = (LinearLayout) getView().findViewById(
				R.id.fragment_detail_login);

		mProgressLayout = (LinearLayout) getView().findViewById(
				R.id.pgb_layout);

		mVoteLayout = (LinearLayout) getView().findViewById(
				R.id.fragment_detail_vote_icons_layout);

		mPostCommentLayout = (LinearLayout) getView().findViewById(
				R.id.fragment_detail_post_comment_layout);

		mVoteResult = (RelativeLayout) getView().findViewById(
				R.id.vote_result);

		mMain = (RelativeLayout) getView().findViewById(
				R.id.fragment_detail_main);

		mVoteBackground = (FrameLayout) getView().findViewById(
				R.id.fragment_vote_result_background);

		mTutoVoteLayout = (LinearLayout) getView().findViewById(
				R.id.tuto_vote_layout);

		mProgressPostCommentLayout = (LinearLayout) getView().findViewById(
				R.id.post_comment_pgb_layout);

		mPosFab = (FloatingActionButton) getView().findViewById(
				R.id.fragment_detail_fab_vote_pos);
		mNegFab = (FloatingActionButton) getView().findViewById(
				R.id.fragment_detail_fab_vote_neg);
		mDetailScroll = (DetailScrollView) getView().findViewById(
				R.id.fragment_detail_scroll_view);
	}

	/**
	 * Hides the login form and shows the comment button when the shared account has a non-empty
	 * auth key; it never does the reverse. The views are null-checked because this method is
	 * public and also runs from onStart and onResume.
	 */
	public void checkAccountConnection() {
		Account acc = AppContext.getInstance().account;
		if (acc != null && acc.authKey != null && acc.authKey.length() > 0) {
			if (mLoginLayout != null && mCommentsButton != null) {
				mLoginLayout.setVisibility(View.GONE);
				mCommentsButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Used when an already-voted article is reopened: the badge takes the stored side's color and
	 * that side's percentage, computed from the stored like and dislike counts. The buttons are
	 * removed with GONE, so the scroll handlers move the badge instead.
	 */
	private void showPercentage() {
		mVote.setVisibility(View.VISIBLE);
		mVoteLayout.setVisibility(View.GONE);
		LikeDislike ld = VotePref.getVote(getActivity(), mNews.getId());
		if (VotePref.hasLiked(getActivity(), mNews.getId())) {
			mVote.setBackgroundResource(R.drawable.shape_circle_green);
			mVote.setText(LikeDislikeUtil.getPercentage(true, ld.getLike(),
					ld.getDislike()) + "%");
		} else {
			mVote.setBackgroundResource(R.drawable.shape_circle_red);
			mVote.setText(LikeDislikeUtil.getPercentage(false, ld.getLike(),
					ld.getDislike()) + "%");
		}
	}

	/**
	 * Three paths: a logged-in user with a valid key votes with that key; an expired key records
	 * the pending like and refreshes, after which doRequest calls this again; with no account or
	 * an empty key the vote is sent anonymously with the device IP address. The reply arrives in
	 * taskLikeArticlePost.
	 */
	private void addLike() {
		if (AppContext.getInstance().account != null
				&& AppContext.getInstance().account.authKey != null
				&& !AppContext.getInstance().account.authKey.isEmpty()) {
			if (ExpirationDateUtil.isExpirationDatePassed(AppContext
					.getInstance().account.authExp)) {
				likeArticle = true;
				updateToken();
			} else {
				WSTaskLikeArticle task = new WSTaskLikeArticle(this,getSuperActivity(), mNews.getId(), AppContext
						.getInstance().account.authKey, null);
				task.execute();
			}
		} else {
			WSTaskLikeArticle task = new WSTaskLikeArticle(this,getSuperActivity(), mNews.getId(), null,
					IPAddressUtil.getIPAddress());
			task.execute();
		}
		Log.d("DetailFragment", "execution task like");
	}

	/**
	 * Mirror of addLike for a vote against, answered in taskDislikeArticlePost.
	 */
	private void addDislike() {
		if (AppContext.getInstance().account != null
				&& AppContext.getInstance().account.authKey != null
				&& !AppContext.getInstance().account.authKey.isEmpty()) {
			if (ExpirationDateUtil.isExpirationDatePassed(AppContext
					.getInstance().account.authExp)) {
				dislikeArticle = true;
				updateToken();
			} else {
				WSTaskDislikeArticle task = new WSTaskDislikeArticle(this,getSuperActivity(), mNews.getId(),
						AppContext.getInstance().account.authKey, null);
				task.execute();
			}
		} else {
			WSTaskDislikeArticle task = new WSTaskDislikeArticle(this,getSuperActivity(), mNews.getId(), null,
					IPAddressUtil.getIPAddress());
			task.execute();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Gets a new auth key from stored credentials. A saved Facebook token and user id, when both
	 * are non-empty, take priority and go through the full account task; otherwise the saved email
	 * and already-transformed password go to a user lookup. Either reply reaches a login callback,
	 * which replays the pending action because its flag is set.
	 */
	private void updateToken() {
		String fbToken = getPrefs().getString("fbToken","");
		String fbUserId = getPrefs().getString("fbUserId","");
		String mail = getPrefs().getString("email", "");
		String pwd = getPrefs().getString("password", "");
		Log.d("DetailFragment", "updateToken : email = " + mail);
		if ((fbToken.length() > 0) && (fbUserId.length() > 0)) {
			WSTaskAddAccountFull taskAddAccountFull = new WSTaskAddAccountFull(
					this,getSuperActivity(), null, null, null, null, fbUserId,
					fbToken);
			taskAddAccountFull.execute();
		} else {
			WSTaskGetUser taskGetUser = new WSTaskGetUser(this,getSuperActivity(), mail, pwd);
			taskGetUser.execute();
		}
	}

	/**
	 * Opens an article link in another app. With the readability preference on, the link is passed
	 * as the url query parameter of a fixed address instead of being opened directly. Any
	 * exception, such as no app being able to handle the intent, is ignored.
	 */
	private void showSource(String url) {
		try {
            String urlToLoad;

            XitiUtil.sendTag("full_article::" + mNews.getSite() + "::" + mNews.getTitle(), null);
			if(getPrefs().getBoolean("readability",false)){
                urlToLoad = "http://www.readability.com/m?url="+url;
            }else{
                urlToLoad = url;
            }
            Uri uri = Uri.parse(urlToLoad);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivityForResult(intent, REQUEST_SHOW_SOURCE);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds one row per similar article, picking the layout by whether it has an image URL, with
	 * separators between rows but none after the last: for 3 articles the check passes at i = 0
	 * and 1 and fails at 2, giving 2 separators.
	 */
	private void fillOtherSources() {
		int i = 0;
		for (News n : mNews.getSimilarNews()) {
			if (n.getImageURL() != null) {
				showOtherSource(n);
			} else {
				showOtherSourceWithoutImage(n);
			}
			if (i < (mNews.getSimilarNews().size() - 1)) {
				View sep = getActivity().getLayoutInflater().inflate(
						R.layout.item_other_source_separator, null);
				mOtherSourcesLay.addView(sep);
			}
			i++;
		}
	}

	/**
	 * Fetches the article's comments; taskGetArticleCommentsPost counts and renders the answer.
	 */
	private void getComments() {
		WSTaskGetArticleComments task = new WSTaskGetArticleComments(this,
				getActivity(), mNews.getId());
		task.execute();
	}

	/**
	 * Renders the list flat into mCommentsLay: each top-level comment followed right away by its
	 * replies through showReply. The vertical line joining a comment to its replies is hidden when
	 * it has none, and showReply hides it on the last reply. An exception stops rendering at that
	 * point and leaves the rows already added.
	 */
	private void fillComments(List<Comment> comments) {
		try {
			for (Comment c : comments) {
				// Copied to a final local so both click listeners can capture it.
				final int id = c.getID();
				View child = getActivity().getLayoutInflater().inflate(
						R.layout.item_comment, null);

				TextView userName = (TextView) child
						.findViewById(R.id.comment_user_nickname);
				TextView date = (TextView) child.findViewById(R.id.comment_date);
				TextView text = (TextView) child.findViewById(R.id.comment_text);
				TextView alert = (TextView) child.findViewById(R.id.comment_alert);
				TextView reply = (TextView) child.findViewById(R.id.comment_reply);

				LinearLayout verticalLine = (LinearLayout) child
						.findViewById(R.id.comment_vertical_line);

				DiamondImageView photo = (DiamondImageView) child
						.findViewById(R.id.comment_user_photo);

				userName.setTypeface(antonioBoldFont);

				date.setTypeface(robotoLightFont);
				text.setTypeface(robotoLightFont);
				alert.setTypeface(robotoRegularFont);
				reply.setTypeface(robotoRegularFont);

				userName.setText(c.getPseudo());
				text.setText(c.getText());

				// Comment dates keep the time on older days as well, unlike article dates.
				if (c.getDate() != null) {
					DateFormatUtil dateFormat = null;
					if (DateUtil.isToday(c.getDate())) {
						dateFormat = new DateFormatUtil("HH:mm");
					} else {
						dateFormat = new DateFormatUtil("dd.MM.yy HH:mm");
					}
					date.setText(dateFormat.format(c.getDate()));
				}

				// The photo is skipped when its path is null, empty or the literal "null";
				// otherwise it loads from the site host with both Picasso caches bypassed, so each
				// display fetches it again from the network.
				if (c.getPhoto() != null && !c.getPhoto().equals("null")
						&& c.getPhoto().length() > 0) {
					String url = PHOTO_URL_PREFIX + c.getPhoto();
					Picasso.with(getActivity()).load(url)
							.networkPolicy(NetworkPolicy.NO_CACHE)
							.memoryPolicy(MemoryPolicy.NO_CACHE).fit()
							.centerCrop().into(photo);
				}

				alert.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reportComment(id);
					}
				});

				reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showCommentDialog(id);
					}
				});

				if (c.getReponses().size() == 0) {
					verticalLine.setVisibility(View.GONE);
				}

				mCommentsLay.addView(child);

				List<Comment> responses = c.getReponses();

				// Only the last reply gets last = true: with 3 replies, indexes 0 and 1 pass false
				// and index 2 passes true.
				for(int i = 0; i<responses.size();i++){
					if(i<responses.size()-1){
						showReply(responses.get(i),false);
					}else{
						showReply(responses.get(i),true);
					}
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Builds a reply row from the same item layout with its reply button and vertical separator
	 * hidden, so replies can be reported but not answered and only one level of nesting appears.
	 */
	private void showReply(final Comment reply,boolean last){

		View child = getActivity().getLayoutInflater().inflate(
				R.layout.item_comment, null);

		TextView userName = (TextView) child
				.findViewById(R.id.comment_user_nickname);
		TextView date = (TextView) child.findViewById(R.id.comment_date);
		TextView text = (TextView) child.findViewById(R.id.comment_text);
		TextView alert = (TextView) child.findViewById(R.id.comment_alert);
		TextView replyButton = (TextView) child.findViewById(R.id.comment_reply);

		LinearLayout verticalSeparator = (LinearLayout) child
				.findViewById(R.id.comment_vertical_separator);

		DiamondImageView photo = (DiamondImageView) child
				.findViewById(R.id.comment_user_photo);

		LinearLayout line = (LinearLayout) child
				.findViewById(R.id.comment_vertical_line);

		userName.setTypeface(antonioBoldFont);

		date.setTypeface(robotoLightFont);
		text.setTypeface(robotoLightFont);
		alert.setTypeface(robotoRegularFont);
		replyButton.setVisibility(View.GONE);
		verticalSeparator.setVisibility(View.GONE);

		userName.setText(reply.getPseudo());
		text.setText(reply.getText());

		if (reply.getDate() != null) {
			DateFormatUtil dateFormat = null;
			if (DateUtil.isToday(reply.getDate())) {
				dateFormat = new DateFormatUtil("HH:mm");
			} else {
				dateFormat = new DateFormatUtil("dd.MM.yy HH:mm");
			}
			date.setText(dateFormat.format(reply.getDate()));
		}

		if (reply.getPhoto() != null && !reply.getPhoto().equals("null")
				&& reply.getPhoto().length() > 0) {
			String url = PHOTO_URL_PREFIX + reply.getPhoto();
			Picasso.with(getActivity()).load(url)
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.memoryPolicy(MemoryPolicy.NO_CACHE).fit().centerCrop()
					.into(photo);
		}

		alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportComment(reply.getID());
			}
		});

		if(last){
			line.setVisibility(View.GONE);
		}

		mCommentsLay.addView(child);
	}

	/**
	 * Sends a report for the given comment id; taskReportCommentPost shows the server's answer.
	 */
	private void reportComment(int id) {
		WSTaskReportComment task = new WSTaskReportComment(this,getSuperActivity(), id);
		task.execute();
	}

	/**
	 * Builds a similar-article row with its image. The info line is the site name, then a space
	 * and the date when there is one, with only the site name colored: for a 9-character site name
	 * the span covers indices 0 to 9. Tapping the row opens that article's link through
	 * showSource.
	 */
	private void showOtherSource(News news) {
		View child = getActivity().getLayoutInflater().inflate(
				R.layout.item_other_source, null);
		TextView itemTitle = (TextView) child
				.findViewById(R.id.other_source_title);
		ImageView itemImage = (ImageView) child
				.findViewById(R.id.other_source_img);
		TextView itemInfo = (TextView) child
				.findViewById(R.id.other_source_info);

		itemTitle.setTypeface(antonioLightFont);
		itemTitle.setText(news.getTitle().toUpperCase());
		DateFormatUtil format;
        if (DateUtil.isToday(news.getDate())) {
            format = new DateFormatUtil("HH:mm");
        } else {
            format = new DateFormatUtil("dd.MM.yy");
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(news.getSite()
                + (news.getDate() != null ? " " + format.format(news.getDate()) : ""));
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(45, 149,
                221));
        sb.setSpan(fcs, 0, news.getSite().length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        itemInfo.setTypeface(robotoLightFont);
        itemInfo.setText(sb);
		Picasso.with(getActivity()).load(news.getImageURL()).fit()
				.centerCrop().into(itemImage);

		final String url = news.getLinkURL();

		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSource(url);
			}
		});

		mOtherSourcesLay.addView(child);
	}

	/**
	 * Same row without the image; the date format is chosen only when the article has a date.
	 */
	private void showOtherSourceWithoutImage(News news) {
		View child = getActivity().getLayoutInflater().inflate(
				R.layout.item_other_source_without_image, null);
		TextView itemTitle = (TextView) child
				.findViewById(R.id.other_source_without_image_title);
		TextView itemInfo = (TextView) child
				.findViewById(R.id.other_source_without_image_info);

		itemTitle.setTypeface(antonioLightFont);
		itemTitle.setText(news.getTitle().toUpperCase());

        DateFormatUtil format = null;
        if (news.getDate() != null) {
            if (DateUtil.isToday(news.getDate())) {
                format = new DateFormatUtil("HH:mm");
            } else {
                format = new DateFormatUtil("dd.MM.yy");
            }
        }
		// Without a date only the site name is shown
		SpannableStringBuilder sb = new SpannableStringBuilder(news.getSite()
				+ (format != null ? " " + format.format(news.getDate()) : ""));
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(45, 149,
				221));
		sb.setSpan(fcs, 0, news.getSite().length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		itemInfo.setTypeface(robotoLightFont);
		itemInfo.setText(sb);

		final String url = news.getLinkURL();

		child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSource(url);
			}
		});
		mOtherSourcesLay.addView(child);
	}

	/**
	 * Supplies this screen's layout resource to ParentFragment.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_detail_news;
	}

	@Override
	public void taskLikeArticlePre() {
	}

	/**
	 * Clears the pending-like flag first, so no later refresh replays it. On success it blocks
	 * further votes, runs the result animation, stores the counts and side in VotePref so a
	 * reopened screen shows the percentage, and sends a click tag through XitiUtil. On failure a
	 * retry toast is shown, and any exception while showing it is ignored.
	 */
	@Override
	public void taskLikeArticlePost(boolean result, LikeDislike vote,String message) {
		likeArticle = false;
		if (result && vote != null) {
			voted = true;
			showVoteResult(true, vote.getLike(), vote.getDislike());
			VotePref.addToVotes(getActivity(), mNews.getId(), vote.getLike(),
					vote.getDislike(), true);
			XitiUtil.sendClick("Vote pour::" + mNews.getSite() + "::" + mNews.getTitle(), "6");
		} else {
			try{
				Toast.makeText(getActivity(), "Veuillez réessayer.",
						Toast.LENGTH_SHORT).show();
			}catch(Exception e){

			}
		}
	}

	@Override
	public void taskDislikeArticlePre() {

	}

	/**
	 * Mirror of taskLikeArticlePost for a vote against, storing false as the side.
	 */
	@Override
	public void taskDislikeArticlePost(boolean result, LikeDislike vote) {
		dislikeArticle = false;
		if (result && vote != null) {
			voted = true;
			showVoteResult(false, vote.getLike(), vote.getDislike());
			VotePref.addToVotes(getActivity(), mNews.getId(), vote.getLike(),
					vote.getDislike(), false);
			XitiUtil.sendClick("Vote contre::" + mNews.getSite() + "::" + mNews.getTitle(), "6");
		} else {
			try{
				Toast.makeText(getActivity(), "Veuillez réessayer.",
						Toast.LENGTH_SHORT).show();
			}catch(Exception e){

			}
		}
	}

	/**
	 * Fills the full-screen result for the chosen side: colored circle, that side's icon, its
	 * percentage, and a result button and badge in the matching color. The buttons are then
	 * removed with GONE and the badge shown, so from now on scrolling moves the badge, and the
	 * circular reveal starts. Any exception during this is ignored.
	 */
	private void showVoteResult(boolean liked, int likes, int dislikes) {
		try{
			ImageView voteBackground = (ImageView) getView().findViewById(
					R.id.vote_background);
			ImageView circleIcon = (ImageView) getView().findViewById(R.id.vote_icon);
			TextView votePercentage = (TextView) getView().findViewById(
					R.id.vote_percentage);
			FloatingActionButton resultFab = (FloatingActionButton) getView()
					.findViewById(R.id.fragment_vote_result);
			if (liked) {

				voteBackground.setImageResource(R.drawable.shape_circle_green);
				circleIcon.setImageResource(posIconId);

				// getPercentage takes the side and both counts; the overlay shows the bare number
				// while the badge adds a % sign.
				votePercentage.setText(String.valueOf(LikeDislikeUtil
						.getPercentage(true, likes, dislikes)));

				resultFab
						.setBackgroundColor(getResources().getColor(R.color.maq_icon_green));
				resultFab.setIcon(getResources().getDrawable(posIconId), false);
				mVote.setBackgroundResource(R.drawable.shape_circle_green);

			} else {

				voteBackground.setImageResource(R.drawable.shape_circle_red);
				circleIcon.setImageResource(negIconId);

				votePercentage.setText(String.valueOf(LikeDislikeUtil
						.getPercentage(false, likes, dislikes)));

				resultFab
						.setBackgroundColor(getResources().getColor(R.color.maq_icon_red));
				resultFab.setIcon(getResources().getDrawable(negIconId), false);
				mVote.setBackgroundResource(R.drawable.shape_circle_red);

			}
			mVoteLayout.setVisibility(View.GONE);
			mVote.setVisibility(View.VISIBLE);
			mVote.setText(String.valueOf(LikeDislikeUtil.getPercentage(liked,
					likes, dislikes)) + "%");
			revealVoteResultAnimation(false);
		}catch(Exception e){

		}
		Log.d("DetailFragment", "voted = false");
	}

	/**
	 * Grows or shrinks mVoteResult as a circle centered on the middle of mMain's bounds, with a
	 * radius equal to the larger of the overlay's width and height: with mMain at left 0, right
	 * 1080, top 0 and bottom 1920 the center is 540,960, and an overlay of that size gives a
	 * radius of 1920. The forward run ends by posting the reverse one 500 ms later, and the
	 * reverse run ends by hiding the overlay.
	 */
	private void revealVoteResultAnimation(final boolean reverse) {
		try{
			int cx = (mMain.getLeft() + mMain.getRight()) / 2;
			int cy = (mMain.getTop() + mMain.getBottom()) / 2;

			int finalRadius = Math.max(mVoteResult.getWidth(),
					mVoteResult.getHeight());

			SupportAnimator animator;
			if (!reverse) {
				animator = ViewAnimationUtils.createCircularReveal(mVoteResult,
						cx, cy, 0, finalRadius);
			} else {
				animator = ViewAnimationUtils.createCircularReveal(mVoteResult,
						cx, cy, finalRadius, 0);
			}

			animator.addListener(new SupportAnimator.AnimatorListener() {

				@Override
				public void onAnimationStart() {
					// Both directions make the overlay visible at the start, and the tutorial is
					// dismissed if it is still showing.
					if(mTutoVoteLayout.getVisibility() == View.VISIBLE){
						mTutoVoteLayout.setVisibility(View.GONE);
					}
					mVoteResult.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat() {

				}

				@Override
				public void onAnimationEnd() {
					if (!reverse) {
						handler.postDelayed(runnable, 500);
					} else {
						mVoteResult.setVisibility(View.INVISIBLE);
					}

				}

				@Override
				public void onAnimationCancel() {

				}
			});

			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(REVEAL_DURATION);
			animator.start();
		}catch(Exception e){

		}
	}

	/**
	 * Counts each top-level comment plus its direct replies, and nothing deeper: two comments with
	 * 3 and 0 replies give 4 + 1 = 5.
	 */
	private int countComments(List<Comment> comments){
		int count = 0;
		for(Comment c:comments){
			count += (1+c.getReponses().size());
		}
		return count;
	}

	// Hides the vote result again once the reveal has finished
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			revealVoteResultAnimation(true);
		}
	};

	/**
	 * Brings back whichever vote control is current. Before a vote the button row, left INVISIBLE
	 * by scrolledUp, slides up from its button height plus 35 pixels below, so a 56-pixel button
	 * starts 91 pixels down. After a vote the row is GONE and the badge slides up from its own
	 * height plus 65. Nothing happens if the control is already showing.
	 */
	@Override
	public void scrolledDown() {
		if (mVoteLayout.getVisibility() == View.INVISIBLE) {
			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.ABSOLUTE, (mPosFab.getHeight() + 35),
					TranslateAnimation.ABSOLUTE, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			mVoteLayout.startAnimation(anim);
			mVoteLayout.setVisibility(View.VISIBLE);
		}else if(mVoteLayout.getVisibility() == View.GONE && mVote.getVisibility() == View.INVISIBLE){
			TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.ABSOLUTE, (mVote.getHeight() + 65),
                    TranslateAnimation.ABSOLUTE, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			mVote.startAnimation(anim);
			mVote.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reverse of scrolledDown: slides the current control down by the same offset and leaves it
	 * INVISIBLE, the state scrolledDown looks for. GONE is kept to mean that a vote was made, so
	 * hiding the row with GONE would bring the badge back in its place.
	 */
	@Override
	public void scrolledUp() {
		if (mVoteLayout.getVisibility() == View.VISIBLE) {
			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, (mPosFab.getHeight() + 35));
			anim.setDuration(ANIMATION_DURATION);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			mVoteLayout.startAnimation(anim);
			mVoteLayout.setVisibility(View.INVISIBLE);
		}else if(mVoteLayout.getVisibility() == View.GONE && mVote.getVisibility() == View.VISIBLE){
			TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, (mVote.getHeight() + 65));
			anim.setDuration(ANIMATION_DURATION);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			mVote.startAnimation(anim);
			mVote.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A failed key refresh drops the vote or comment that waited for it, with its spinner.
	 */
	private void dropPendingRequest() {
		// All three flags are cleared whichever one was set; only the comment path shows this
		// spinner, and hiding it when it is already gone changes nothing.
		likeArticle = false;
		dislikeArticle = false;
		sendComment = false;
		mProgressPostCommentLayout.setVisibility(View.GONE);
	}

	/**
	 * Replays the pending action after a key refresh. The flag stays set until that action's Post
	 * callback clears it, and the checks run in a fixed order, so if several are set only the
	 * like, then the dislike, then the comment is replayed.
	 */
	private void doRequest() {
		Log.d("DetailFragment", "doRequest - likeArticle = " + likeArticle
				+ ";dislikeArticle = " + dislikeArticle + ";sendComment = "
				+ sendComment);
		if (likeArticle) {
			addLike();
		} else if (dislikeArticle) {
			addDislike();
		} else if (sendComment) {
			sendComment(commentText,parentIdComment);
		}
	}

	@Override
	public void taskGetArticleCommentsPre() {

	}

	/**
	 * The badge shows the count and the comments are rendered only when the request succeeded with
	 * at least one comment or reply; otherwise the badge is hidden and the list stays empty.
	 */
	@Override
	public void taskGetArticleCommentsPost(boolean result, List<Comment> comments) {
		if(result && comments != null){
			int nbComms = countComments(comments);
			if(nbComms > 0){
	            mCommentsNumber.setText(String.valueOf(nbComms));
	            mCommentsNumber.setVisibility(View.VISIBLE);
	            fillComments(comments);
			}else{
				mCommentsNumber.setVisibility(View.GONE);
			}
        }else{
        	mCommentsNumber.setVisibility(View.GONE);
        }

	}

	@Override
	public void taskGetUserPre() {

	}

	/**
	 * Handles both a typed login and a silent key refresh. On success the new key and expiry are
	 * saved and the account placed in AppContext; email and password are saved only for a typed
	 * login, read from the input views with the password passed through EncrypterUtil.md5, because
	 * during a refresh those views may be empty. A typed login then updates the host activity's
	 * menus and shows the comment button, while a refresh replays the pending action. A failure
	 * drops any pending action.
	 */
	@Override
	public void taskGetUserPost(boolean result, Account account,
			String message) {
		mProgressLayout.setVisibility(View.GONE);
		if(result && account != null){
			SharedPreferences pref = getPrefs();
			SharedPreferences.Editor editor = pref.edit();
			if(!likeArticle && !dislikeArticle && !sendComment){
				editor.putString("email", mEmail.getText().toString());
				editor.putString("password", EncrypterUtil.md5(mPassword.getText().toString()));
			}
			editor.putString("token", account.authKey);
	        editor.putString("expiration", String.valueOf(account.authExp));
	        editor.commit();
	        AppContext appcx = AppContext.getInstance();
    		appcx.account = account;
    		hideKeyboard();
    		if(!likeArticle && !dislikeArticle && !sendComment){
    			Toast.makeText(getActivity(), getString(R.string.login_success), Toast.LENGTH_LONG).show();
    			getSuperActivity().showSignOut();
    			getSuperActivity().hideSignIn();
    			getSuperActivity().showMyAccount();
    			getSuperActivity().hideLoginInDetails();
    			mCommentsButton.setVisibility(View.VISIBLE);
    		}else{
    			Log.d("DetailFragment", "doRequest");
    			doRequest();
    		}
		}else{
			dropPendingRequest();
			Toast.makeText(getActivity(),"Tentez de vous reconnecter",Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Hides the soft keyboard for the focused view; with no focused view getCurrentFocus returns
	 * null, the NullPointerException is caught and the keyboard is left as it is.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
		    try{
		    	imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		    }catch(NullPointerException e){

		    }
		}
	}

	@Override
	public void taskAddUserPre() {

	}

	/**
	 * On success stores the credentials held by createAccount's fields with the new key and
	 * expiry, then logs in with the same email and transformed password so taskGetUserPost updates
	 * the screen. A failure does nothing.
	 */
	@Override
	public void taskAddUserPost(boolean result, Account account) {
		if(result && account != null){
			SharedPreferences pref = getPrefs();
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("email", email);
	        editor.putString("password", EncrypterUtil.md5(password));
	        editor.putString("token", account.authKey);
	        editor.putString("expiration", String.valueOf(account.authExp));
	        editor.commit();
			AppContext appcx = AppContext.getInstance();
			appcx.account = account;
			Log.d("DetailFragment", "taskAddUserPost() GetUser");
			WSTaskGetUser ws = new WSTaskGetUser(this,getSuperActivity(), email, EncrypterUtil.md5(password));
			ws.execute();
		}
	}

	@Override
	public void taskResetPasswordPre() {

	}

	/**
	 * Hides the progress layout, then confirms with a dialog on success; on failure it shows the
	 * server's message, or a connection hint when there is none.
	 */
	@Override
	public void taskResetPasswordPost(boolean result, String msg) {
		mProgressLayout.setVisibility(View.GONE);
		if(result){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	    	alertDialogBuilder.setTitle("Mot de passe oublié");
	        alertDialogBuilder.setMessage("Un e-mail vous a été envoyé");
	        alertDialogBuilder.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });

	        alertDialogBuilder.show();
		}else{
			if(msg != null){
				Toast.makeText(this.getActivity(), msg, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this.getActivity(), "Veuillez vérifier votre connexion internet.", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void taskAddCommentPre() {

	}

	/**
	 * Clears the pending-comment flag and shows any server message. Only the exact
	 * moderation-notice text is treated as success: the list is then cleared and reloaded and the
	 * form closed, while any other message leaves the form open with its text. The spinner is
	 * hidden in every case.
	 */
	@Override
	public void taskAddCommentPost(boolean result, String msg) {
		sendComment = false;
		if(msg != null){
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			if(msg.equals("Votre commentaire sera publié dans les plus brefs délais après modération")){
                mCommentsLay.removeAllViews();
                mMain.setVisibility(View.VISIBLE);
    			mPostCommentLayout.setVisibility(View.GONE);
                getComments();
			}
		}
		mProgressPostCommentLayout.setVisibility(View.GONE);
	}

	@Override
	public void taskReportCommentPre() {

	}

	/**
	 * Only the server's message is shown; the view is not changed.
	 */
	@Override
	public void taskReportCommentPost(boolean result, String msg) {
		if(msg != null){
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void taskAddAccountFullPre() {

	}

	/**
	 * Rechecks the shared account on every start, so a login made on another screen hides this
	 * form when the user returns.
	 */
	@Override
	public void onStart(){
		super.onStart();
		Log.d("DetailFragment", "onStart");
		checkAccountConnection();
	}

	@Override
	public void onResume(){
		super.onResume();
		Log.d("DetailFragment", "onResume");
		// Requires mNews to be set, since its title is read for the log line.
		Log.d("DetailFragment", "Title = "+mNews.getTitle()+" - Visible");
		checkAccountConnection();
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop(){
		super.onStop();
		Log.d("DetailFragment", "onStop");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Handles account creation from createAccount and the Facebook refresh from updateToken. On
	 * success the key and expiry are saved, the account stored through setAccount, and the login
	 * form hidden; email and password from the fields are saved only when no action is pending,
	 * since a refresh never fills them. With no pending action the host activity's menus switch to
	 * signed-in, otherwise doRequest replays the action. A failure drops the pending action and
	 * shows the server message if there is one.
	 */
	@Override
	public void taskAddAccountFullPost(boolean result, Account account,
			String message) {
		if(result && account != null){
			SharedPreferences pref = getPrefs();
			SharedPreferences.Editor editor = pref.edit();
			if(!likeArticle && !dislikeArticle && !sendComment){
				editor.putString("email", email);
		        editor.putString("password", EncrypterUtil.md5(password));
			}
			editor.putString("token", account.authKey);
	        editor.putString("expiration", String.valueOf(account.authExp));
	        editor.commit();
	        hideKeyboard();
	        AppContext appcx = AppContext.getInstance();
	        appcx.setAccount(account);
	        mProgressLayout.setVisibility(View.GONE);
	        mLoginLayout.setVisibility(View.GONE);
			if(!likeArticle && !dislikeArticle && !sendComment){
				Toast.makeText(getActivity(), getString(R.string.login_success), Toast.LENGTH_LONG).show();
				getSuperActivity().showSignOut();
				getSuperActivity().hideSignIn();
				getSuperActivity().showMyAccount();
				getSuperActivity().hideLoginInDetails();
			}else{
				doRequest();
			}
		}else{
			dropPendingRequest();
			mProgressLayout.setVisibility(View.GONE);
			if(message != null){
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
