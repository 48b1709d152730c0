package com.velvatix.presentation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The trailing page of an endless pager: a progress indicator while more items may come, or a
 * message once the end is reached.
 */
public class LoadingFragment extends Fragment {
    private static final String PARAM_MESSAGE = "LoadingFragment.MESSAGE";
    private static final String PARAM_GRAVITY = "LoadingFragment.GRAVITY";

    /**
     * @param message the text shown; empty while loading
     * @param gravity the gravity of the page's content
     */
    public static LoadingFragment newInstance(String message, int gravity) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_MESSAGE, message);
        args.putInt(PARAM_GRAVITY, gravity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String message = getArguments().getString(PARAM_MESSAGE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(getArguments().getInt(PARAM_GRAVITY));
        if (message == null || message.length() == 0) {
            layout.addView(new ProgressBar(getActivity()));
        } else {
            TextView text = new TextView(getActivity());
            text.setText(message);
            layout.addView(text);
        }
        return layout;
    }
}
