/*
 * Shows a paged list of news rows in a RecyclerView, with each row laid out according to its image
 * width and whether the news is marked as read in NewsCachePref. getItemViewType picks one of
 * seven row types, onCreateViewHolder inflates the matching layout, and onBindViewHolder sends
 * each row to a compileRow* method. Every such method builds on compileRow and then adds its own
 * image and colour changes. The top/flop mode is fixed in the constructor and decides the vote
 * badge and the colours, while nbPage and currentPage decide whether the last row is a loading
 * spinner. Tapping a row opens its details and marks it as cached, so the next bind of that row
 * gives it a cached type.
 */
package fr.cyratro.footreader.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.activity.MainActivity;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.preferences.NewsCachePref;
import fr.cyratro.footreader.util.DateFormatUtil;
import fr.cyratro.footreader.util.DateUtil;
import fr.cyratro.footreader.util.LikeDislikeUtil;
import fr.cyratro.footreader.util.NetworkUtil;
import fr.cyratro.footreader.util.StringUtils;

import java.util.ArrayList;

public class RecyclerNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Image widths are compared with a strict greater-than: a width of 601 gives a big row, 600 or
     * 121 gives a normal row, and 120 or less gives a row with no image.
     */
    private static final int BIG_IMAGE_MIN_WIDTH = 600;
    private static final int NORMAL_IMAGE_MIN_WIDTH = 120;
    public static final String TAG = "RecyclerNewsAdapter";

    public static final int IS_FLOP = 3;
    public static final int IS_TOP = 2;
    public static final int NOT_TOP_FLOP = 1;

    public static int VIEW_ROW_LOADING = 0;
    public static int VIEW_ROW_NORMAL = 1;
    public static int VIEW_ROW_NO_IMAGE = 2;
    public static int VIEW_ROW_BIG_IMAGE = 3;
    public static int VIEW_ROW_NORMAL_CACHED = 4;
    public static int VIEW_ROW_NO_IMAGE_CACHED = 5;
    public static int VIEW_ROW_BIG_IMAGE_CACHED = 6;

    private ArrayList<News> lNews = new ArrayList<>();
    private MainActivity mActivity;
    private int count = 0;

    private int nbPage;
    private int currentPage;

    Typeface robotoLightFont;
    Typeface antonioLightFont;
    Typeface antonioBoldFont;
    Typeface antonFont;

    /**
     * Holds one of NOT_TOP_FLOP, IS_TOP or IS_FLOP for the adapter's whole life, so every row is
     * styled in the same mode.
     */
    private int isTopFlop; // 1: Not, 2: Top, 3: Flop

    public RecyclerNewsAdapter(MainActivity activity, ArrayList<News> mList, int nbPage, int currentPage, int isTopFlop) {
        lNews = mList;
        mActivity = activity;

        this.nbPage = nbPage;
        this.currentPage = currentPage;
        this.isTopFlop = isTopFlop;

        robotoLightFont = Typeface.createFromAsset(activity.getAssets(),"fonts/Roboto-Light.ttf");
        antonioLightFont = Typeface.createFromAsset(activity.getAssets(),"fonts/Antonio-Light.ttf");
        antonioBoldFont = Typeface.createFromAsset(activity.getAssets(),"fonts/Antonio-Bold.ttf");
        antonFont = Typeface.createFromAsset(activity.getAssets(),"fonts/Anton.ttf");
    }

    @Override
    public int getItemCount() {
        return lNews.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // The last position becomes the spinner row only while more pages remain and the network
        // is up. With 20 items, nbPage 5 and currentPage 2, position 19 is the spinner and its
        // news is never drawn. When currentPage reaches nbPage, the same position is drawn as a
        // normal news row.
        if (currentPage < nbPage && position == getItemCount() - 1 && NetworkUtil.isNetworkAvailable(mActivity)) {
            return VIEW_ROW_LOADING;
        } else if ( lNews.get(position).getImageWidth() > BIG_IMAGE_MIN_WIDTH) {
            // Each size class is split in two by NewsCachePref, so read and unread rows have their
            // own view types. The RecyclerView pools holders by type, so the grey text of read
            // rows never carries over to unread rows.
            return NewsCachePref.isNewsCached(mActivity, lNews.get(position).getId()) ? VIEW_ROW_BIG_IMAGE_CACHED : VIEW_ROW_BIG_IMAGE;
        } else if ( lNews.get(position).getImageWidth() > NORMAL_IMAGE_MIN_WIDTH ) {
            return NewsCachePref.isNewsCached(mActivity, lNews.get(position).getId()) ? VIEW_ROW_NORMAL_CACHED : VIEW_ROW_NORMAL;
        }
        else {
            return NewsCachePref.isNewsCached(mActivity, lNews.get(position).getId()) ? VIEW_ROW_NO_IMAGE_CACHED : VIEW_ROW_NO_IMAGE;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if ( viewType == VIEW_ROW_LOADING ) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.line_loading, parent, false);

            // A top/flop list gets the dark spinner and a plain list gets the white one.
            holder = new ViewHolderLoading(v, isTopFlop == NOT_TOP_FLOP ? false : true);
        }
        else {
            if ( viewType == VIEW_ROW_NO_IMAGE || viewType == VIEW_ROW_NO_IMAGE_CACHED) {

                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.line_news_title, parent, false);

                // All three news layouts share ViewHolderNews; any view a layout lacks is simply
                // not drawn by its compile method.
                holder = new ViewHolderNews(v, antonFont);
            }
            else if( viewType == VIEW_ROW_NORMAL || viewType == VIEW_ROW_NORMAL_CACHED ) {

                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.line_news_title_img, parent, false);

                holder = new ViewHolderNews(v, antonFont);
            }
            else {

                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.line_news_big_img, parent, false);

                holder = new ViewHolderNews(v, antonFont);
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final int viewType = holder.getItemViewType();


        if (viewType == VIEW_ROW_LOADING) {
            // Nothing to do
        } else {

            // The holder's own type is read, not one recomputed now, so the cast matches the
            // holder that onCreateViewHolder made.
            final ViewHolderNews holderNews = (ViewHolderNews) holder;

            final News n = lNews.get(position);

            // A null entry skips binding, so the recycled holder keeps whatever an earlier bind
            // set.
            if (n != null) {

                if (viewType == VIEW_ROW_NORMAL){
                    compileRowNormal(holderNews, n, position);
                }
                else if (viewType == VIEW_ROW_NORMAL_CACHED) {
                    compileRowNormalCached(holderNews, n, position);
                }
                else if (viewType == VIEW_ROW_NO_IMAGE){
                    compileRowNoImage(holderNews, n, position);
                }
                else if (viewType == VIEW_ROW_NO_IMAGE_CACHED){
                    compileRowNoImageCached(holderNews, n, position);
                }
                else if (viewType == VIEW_ROW_BIG_IMAGE){
                    compileRowBigImage(holderNews, n , position);
                }
                else if (viewType == VIEW_ROW_BIG_IMAGE_CACHED){
                    compileRowBigImageCached(holderNews, n, position);
                }
            }
        }
    }

    /**
     * Fills the parts every news row shares: title, site and date line, similar-news block,
     * top/flop styling and the click handler. Each compileRow* method calls this first and then
     * changes the views it needs, so the later calls win.
     */
    private void compileRow(final ViewHolderNews holderNews, final News n, final int position) {

        // The type is computed again from the position, so that big rows get the bold title font
        // and the other rows get the light one.
        final int viewType = getItemViewType(position);

        holderNews.mTitle.setText(n.getTitle().toUpperCase());

        if( viewType == VIEW_ROW_BIG_IMAGE || viewType == VIEW_ROW_BIG_IMAGE_CACHED) {
            holderNews.mTitle.setTypeface(antonioBoldFont);
        }
        else {
            holderNews.mTitle.setTypeface(antonioLightFont);
            holderNews.mVote.setTypeface(antonioBoldFont);
        }

        final String interval = mActivity.getString(R.string.news_interval_date);
        final DateFormatUtil formatDate;
        final String site = n.getSite();

        // News from today shows only the time (HH:mm); older news shows the day (dd.MM.yy).
        if (DateUtil.isToday(n.getDate())) {
            formatDate = new DateFormatUtil("HH:mm");
            mActivity.getString(R.string.news_interval_horaire);
        }
        else {
            formatDate = new DateFormatUtil("dd.MM.yy");
        }

        SpannableStringBuilder sb = new SpannableStringBuilder(site + " " + formatDate.format(n.getDate()));

        // Only unread rows in the plain list get the blue site name. For site "ABC", the span
        // covers characters 0 to 3 of "ABC 14:05".
        if( isTopFlop == NOT_TOP_FLOP &&
                viewType != VIEW_ROW_BIG_IMAGE_CACHED &&
                viewType != VIEW_ROW_NO_IMAGE_CACHED &&
                viewType != VIEW_ROW_NORMAL_CACHED) {

            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(45, 149, 221));
            sb.setSpan(fcs, 0, site.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        holderNews.mInfo.setTypeface(robotoLightFont);
        holderNews.mInfo.setText(sb);


        int size = n.getSimilarNews().size();

        // Whether there are similar news is decided again on each bind, so a recycled row whose
        // block was shown is hidden again when the new news has none. One source picks the
        // singular string and more than one picks the plural.
        if (size > 0) {

            holderNews.mMoreInfo.setVisibility(View.VISIBLE);
            holderNews.mMoreNumber.setText(String.valueOf(size));

            if (size == 1) {
                holderNews.mMoreText.setText(StringUtils.concatSourcesToString(mActivity.getString(R.string.news_source_talk_one), n.getSimilarNews()));
            }
            else {
                holderNews.mMoreText.setText(StringUtils.concatSourcesToString(mActivity.getString(R.string.news_source_talk_many), n.getSimilarNews()));
            }

            holderNews.mMoreText.setTypeface(robotoLightFont);
            count++;

        } else {
            holderNews.mMoreInfo.setVisibility(View.GONE);
        }

        // In top/flop mode the vote badge shows the like or dislike percentage on a green or red
        // circle, and the row gets the dark background with white title. The non-top/flop case
        // sets no colours, because those holders are never styled this way in an adapter of that
        // mode.
        if ((isTopFlop != NOT_TOP_FLOP)) {

            if (isTopFlop == IS_TOP) {
                holderNews.mVote.setBackgroundResource(R.drawable.shape_circle_green);
                holderNews.mVote.setText(String.valueOf(LikeDislikeUtil.getPercentage(true, n.getLike(), n.getDislike())));
            } else {
                holderNews.mVote.setBackgroundResource(R.drawable.shape_circle_red);
                holderNews.mVote.setText(String.valueOf(LikeDislikeUtil.getPercentage(false, n.getLike(), n.getDislike())));
            }

            holderNews.mVote.setVisibility(View.VISIBLE);

            Resources res = mActivity.getResources();
            holderNews.mItemView.setBackgroundColor(res.getColor(R.color.maq_main_color));
            holderNews.mTitle.setTextColor(res.getColor(R.color.white));
            holderNews.mInfo.setTextColor(mActivity.getResources().getColor(R.color.app_secondary_text));

            holderNews.mMoreNumber.setBackgroundResource(R.drawable.shape_circle_gray);
        }

        holderNews.mItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The whole list and the position are passed so the details screen can page
                // through the news. The news id is then added to the cache, so the row is drawn as
                // read once it is bound again.
                mActivity.toDetails(lNews, position);
                NewsCachePref.addToCache(mActivity, n.getId());
            }
        });
    }

    private void compileRowNormal(final ViewHolderNews holderNews, final News n, final int position) {

        compileRow(holderNews, n, position);

        // Clearing the bitmap first keeps a recycled holder from showing the previous row's image
        // while Picasso loads the new one; fit() waits until the ImageView has been measured.
        holderNews.mImage.setImageBitmap(null);

        Picasso.with(mActivity)
                .load(n.getImageURL())
                .fit()
                .centerCrop()
                .into(holderNews.mImage);

        holderNews.mImage.setVisibility(View.VISIBLE);
    }

    private void compileRowNormalCached(final ViewHolderNews holderNews, final News n, final int position) {

        compileRowNormal(holderNews, n, position);

        holderNews.mTitle.setTextColor(mActivity.getResources().getColor(R.color.app_secondary_text));
        holderNews.mInfo.setTextColor(mActivity.getResources().getColor(R.color.app_secondary_text));

        // Runs after the grey text colours so that, in top/flop mode, the grey badge and grey
        // title replace the white title set by compileRow.
        compileRowTopFlopCached(holderNews);
    }

    private void compileRowNoImage(final ViewHolderNews holderNews, final News n, final int position) {

        compileRow(holderNews, n, position);
    }

    private void compileRowNoImageCached(final ViewHolderNews holderNews, final News n, final int position) {

        compileRowNoImage(holderNews, n, position);

        holderNews.mTitle.setTextColor(mActivity.getResources().getColor(R.color.app_secondary_text));
        holderNews.mInfo.setTextColor(mActivity.getResources().getColor(R.color.app_secondary_text));

        compileRowTopFlopCached(holderNews);
    }

    private void compileRowBigImage(final ViewHolderNews holderNews, final News n, final int position) {

        compileRow(holderNews, n , position);

        // Big rows remove the coloured circle set by compileRow and add a "%" suffix, since the
        // badge sits on the image; this must run after compileRow to override it.
        holderNews.mVote.setBackgroundResource(0);

        if (isTopFlop != NOT_TOP_FLOP) {

            if (isTopFlop == IS_TOP) {
                holderNews.mVote.setText(String.valueOf(LikeDislikeUtil.getPercentage(true, n.getLike(), n.getDislike())) + "%");
            } else {
                holderNews.mVote.setText(String.valueOf(LikeDislikeUtil.getPercentage(false, n.getLike(), n.getDislike())) + "%");
            }
        }

        holderNews.mImage.setImageBitmap(null);

        Picasso.with(mActivity)
                .load(n.getImageURL())
                .fit()
                .centerCrop()
                .into(holderNews.mImage);

        holderNews.mImage.setVisibility(View.VISIBLE);
    }

    private void compileRowBigImageCached(final ViewHolderNews holderNews, final News n, final int position) {

        // Unlike the other cached rows, this does not call compileRowTopFlopCached, so the vote
        // badge keeps no background rather than turning grey.
        compileRowBigImage(holderNews, n, position);

        holderNews.mTitle.setTextColor(mActivity.getResources().getColor(R.color.app_secondary_text));
        holderNews.mInfo.setTextColor(mActivity.getResources().getColor(R.color.app_secondary_text));

        if (isTopFlop != NOT_TOP_FLOP) {

            Resources res = mActivity.getResources();
            holderNews.mTitle.setTextColor(res.getColor(R.color.app_secondary_text));
        }
    }

    private void compileRowTopFlopCached(final ViewHolderNews holderNews) {

        if (isTopFlop != NOT_TOP_FLOP) {

            Resources res = mActivity.getResources();
            holderNews.mVote.setBackgroundResource(R.drawable.shape_circle_gray);
            holderNews.mTitle.setTextColor(res.getColor(R.color.app_secondary_text));
        }
    }

    /**
     * New page counts are only seen when the RecyclerView next asks for view types, which decides
     * whether the last row stays a spinner.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setNbPage(int nbPage) {
        this.nbPage = nbPage;
    }

    /**
     * Looks up all row views once per inflation, so binding does no view searches. The given font
     * is applied only to the similar-news count and the vote badge.
     */
    public static class ViewHolderNews extends RecyclerView.ViewHolder {

        View mItemView;
        TextView mTitle;
        TextView mInfo;
        TextView mVote;
        ImageView mImage;
        LinearLayout mMoreInfo;
        TextView mMoreText;
        TextView mMoreNumber;

        public ViewHolderNews(View itemView, Typeface font) {
            super(itemView);

            mItemView = itemView;
            mTitle = (TextView) itemView.findViewById(R.id.news_title);
            mInfo = (TextView) itemView.findViewById(R.id.news_info);
            mImage = (ImageView) itemView.findViewById(R.id.news_image);
            mMoreInfo = (LinearLayout) itemView.findViewById(R.id.news_more_info);
            mMoreText = (TextView) itemView.findViewById(R.id.news_more_info_text);
            mMoreNumber = (TextView) itemView.findViewById(R.id.news_more_info_number);
            mVote = (TextView) itemView.findViewById(R.id.news_image_vote_number);

            if (font != null) {
                mMoreNumber.setTypeface(font);
                mVote.setTypeface(font);
            }
        }
    }

    public static class ViewHolderLoading extends RecyclerView.ViewHolder {

        ImageView mSpinner;
        AnimationDrawable mSpinnerAnim;

        public ViewHolderLoading(View itemView, boolean topFlop) {
            super(itemView);

            mSpinner = (ImageView) itemView.findViewById(R.id.line_news_spinner);

            if (topFlop) {
                mSpinner.setBackgroundResource(R.drawable.anim_spinner_dark);
            }
            else {
                mSpinner.setBackgroundResource(R.drawable.anim_spinner_white);
            }

            // The spinner's background must be an AnimationDrawable for this cast to work; the
            // animation starts when the holder is created, not when it is bound.
            mSpinnerAnim = (AnimationDrawable) mSpinner.getBackground();
            mSpinnerAnim.start();
        }
    }
}
