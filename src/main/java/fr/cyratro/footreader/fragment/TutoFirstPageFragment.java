/*
 * First tutorial screen: it hides the sliding panel and the filter button, applies custom fonts to
 * its texts and sends an analytics tag once its view exists. The start text moves on to the
 * sign-in tutorial step, while the skip text leaves the tutorial for home.
 */
package fr.cyratro.footreader.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rey.material.widget.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.util.XitiUtil;

public class TutoFirstPageFragment extends ParentFragment {

    Typeface robotoLightFont;
    Typeface antonioLightFont;
    Typeface antonioBoldFont;

    TextView mStep;
    TextView mPass;
    TextView mDesc;
    TextView mDescEnd;
    TextView mStart;

    public static TutoFirstPageFragment newInstance() {
        return new TutoFirstPageFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getSuperActivity().getSlidingMenu().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        // The lookups below assume getView() already returns the layout from getLayoutId(); the
        // three fonts are read from the app's assets on each activity creation.
        robotoLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        antonioLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Light.ttf");
        antonioBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Bold.ttf");

        mStep = (TextView) getView().findViewById(R.id.tuto_step1);
        mPass = (TextView) getView().findViewById(R.id.tuto_pass);
        mDesc = (TextView) getView().findViewById(R.id.tuto_desc);
        mDescEnd = (TextView)getView().findViewById(R.id.tuto_desc_end);
        mStart = (TextView)getView().findViewById(R.id.tuto_start);

        mStep.setTypeface(antonioLightFont);
        mPass.setTypeface(robotoLightFont);
        mDesc.setTypeface(antonioLightFont);
        mDescEnd.setTypeface(antonioBoldFont);
        mStart.setTypeface(robotoLightFont);

        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextPage();
            }
        });

        mPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the tutorial with the same toHome flags as the club step's
                // skip; finishing that step differs only in passing true as the second flag.
                getSuperActivity().toHome(false,false,true);
            }
        });

        FloatingActionButton mFab = getSuperActivity().getFilterFab();
        if(mFab != null)
            mFab.setVisibility(View.GONE);

        XitiUtil.sendTag("cinematique 1", "6");

    }

    private void toNextPage() {

        // Shows the sign-in step under the tag "TutoSigninFragment", passing the two flags through
        // to showFragment as they stand.
        getSuperActivity().showFragment(TutoSigninFragment.newInstance(), "TutoSigninFragment", true, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tuto;
    }
}
