package com.velvatix.presentation.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j.velvatix.R;

/**
 * A one-time hint. Tapping it records in the default preferences, under the given key, that the
 * user has learnt it, and removes it.
 */
public class MessageFragment extends Fragment {
    private static final String PARAM_MESSAGE = "MessageFragment.MESSAGE";
    private static final String PARAM_PREF_KEY = "MessageFragment.PREF_KEY";

    /**
     * @param message the hint text
     * @param prefKeyResId string resource of the boolean preference set once the hint is dismissed
     */
    public static MessageFragment newInstance(String message, int prefKeyResId) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_MESSAGE, message);
        args.putInt(PARAM_PREF_KEY, prefKeyResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        text.setTextColor(getResources().getColor(android.R.color.white));
        text.setText(getArguments().getString(PARAM_MESSAGE));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return text;
    }

    private void dismiss() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putBoolean(getString(getArguments().getInt(PARAM_PREF_KEY)), true).apply();
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
