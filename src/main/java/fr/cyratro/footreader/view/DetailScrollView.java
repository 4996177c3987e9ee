package fr.cyratro.footreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView qui prévient son listener du sens du défilement.
 */
public class DetailScrollView extends ScrollView {

    public interface OnScrollListener {
        void scrolledDown();
        void scrolledUp();
    }

    private OnScrollListener mListener;

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // le contenu monte quand on avance dans l'article (scrolledUp), il descend quand on revient vers le haut (scrolledDown)
            if (t > oldt) {
                mListener.scrolledUp();
            } else if (t < oldt) {
                mListener.scrolledDown();
            }
        }
    }
}
