/*
 * Shows one news item: its site, its date as dd.MM.yy, its title, and its image only when that
 * image is wide enough. newInstance puts the News both in a field and in the arguments, onCreate
 * reads it back from the arguments, and onActivityCreated, which runs after it, binds the views
 * and fills them.
 */
package fr.cyratro.footreader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.util.DateFormatUtil;

/**
 * Fragment used to display a detailed news
 */
public class OtherSourceFragment extends ParentFragment {

    private static final String NEWS_KEY = "news";

    private TextView mSite;
    private TextView mDate;
    private TextView mTitle;
    private ImageView mImage;
    private News mNews;

    /**
     * Create a new instance of the Fragment, with parameters
     * @param news News
     */
    public static OtherSourceFragment newInstance(News news) {
        OtherSourceFragment f = new OtherSourceFragment();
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
        // Reading from the arguments also restores the news on a recreated fragment where the
        // field set by newInstance is lost.
        mNews = (News) getArguments().getSerializable(NEWS_KEY);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSite = (TextView)getView().findViewById(R.id.fragment_detail_site);
        mDate = (TextView)getView().findViewById(R.id.fragment_detail_date);
        mTitle = (TextView)getView().findViewById(R.id.fragment_detail_title);
        mImage = (ImageView)getView().findViewById(R.id.fragment_detail_image);

        // Images narrower than 630 pixels are hidden rather than stretched; a width of 600, for
        // example, hides the image view.
        if(mNews.getImageWidth() >= 630) {
            Picasso.with(getActivity()).load(mNews.getImageURL()).fit().centerInside().into(mImage);
        } else {
            mImage.setVisibility(View.GONE);
        }

        mTitle.setText(mNews.getTitle());
        mSite.setText(mNews.getSite());

        DateFormatUtil format = new DateFormatUtil("dd.MM.yy");

        // With no date the date view keeps its layout default.
        if(mNews.getDate() != null) {
            mDate.setText(format.format(mNews.getDate()));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent is passed only for layout parameters; the fragment system attaches the view
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    protected int getLayoutId() {
        // the layout that holds the site, date, title and image views looked up above
        return R.layout.fragment_detail_news;
    }

}
