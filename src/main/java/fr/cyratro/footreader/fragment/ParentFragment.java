package fr.cyratro.footreader.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.cyratro.footreader.activity.MainActivity;

/**
 * Fragment de base : charge le layout donné par getLayoutId() et donne accès à MainActivity et
 * aux préférences de l'application.
 */
public abstract class ParentFragment extends Fragment {

    /**
     * L'activité est gardée dès l'attachement, elle reste accessible après onDetach()
     */
    private MainActivity mActivity;

    /**
     * @return l'identifiant du layout du fragment
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public MainActivity getSuperActivity() {
        return mActivity;
    }

    protected SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("footreaderprefs", 0);
    }
}
