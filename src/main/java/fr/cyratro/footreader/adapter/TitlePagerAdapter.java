/*
 * Lists page titles in a widget list and highlights the title of the ViewPager's current page in
 * blue with the regular font, while the others use the light font. The ViewPager is read each time
 * getView runs, so the highlight only changes when the list is redrawn. Each row's root view must
 * be a TextView, since getView casts it directly.
 */
package fr.cyratro.footreader.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.cyratro.footreader.R;

import java.util.List;

public class TitlePagerAdapter extends BaseAdapter {

    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private List<String> lName;
    private ViewPager mViewPager;

    Typeface robotoLightFont;
    Typeface robotoRegularFont;

    public TitlePagerAdapter(Activity act, List<String> lName, ViewPager viewPager) {
        mActivity = act;
        mLayoutInflater = act.getLayoutInflater();
        this.lName = lName;
        mViewPager = viewPager;

        robotoLightFont = Typeface.createFromAsset(act.getAssets(),"fonts/Roboto-Light.ttf");
        robotoRegularFont = Typeface.createFromAsset(act.getAssets(),"fonts/Roboto-Regular.ttf");
    }

    @Override
    public int getCount() {
        return lName.size();
    }

    @Override
    public String getItem(int position) {
        return lName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is and only its text and style are reset below.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.line_pager_title, parent, false);
        }

        ((TextView) convertView).setText(lName.get(position));

        // Both branches set the font and the colour, so a reused row that was highlighted before
        // loses its highlight.
        if (mViewPager.getCurrentItem() == position) {
            ((TextView) convertView).setTypeface(robotoRegularFont);
            ((TextView) convertView).setTextColor(mActivity.getResources().getColor(R.color.app_blue_text));
        }
        else {
            ((TextView) convertView).setTextColor(mActivity.getResources().getColor(R.color.app_primary_text));
            ((TextView) convertView).setTypeface(robotoLightFont );
        }

        return convertView;
    }
}
