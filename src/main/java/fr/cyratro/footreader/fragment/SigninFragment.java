package fr.cyratro.footreader.fragment;

import android.os.Bundle;

import fr.cyratro.footreader.R;

/**
 * Shows the fragment_tuto_signin layout. No views are wired here, so all behaviour comes from the
 * layout and ParentFragment.
 */
public class SigninFragment extends ParentFragment {

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SigninFragment.
     */
    public static SigninFragment newInstance() {

        return new SigninFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tuto_signin;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
