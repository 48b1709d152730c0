package com.velvatix.presentation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.j.velvatix.R;
import com.j.velvatix.presentation.navigation.Navigator;

/**
 * BaseFragment handles some stuff that are common for all fragments.
 */
public abstract class BaseFragment extends Fragment {
    protected int primaryColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        primaryColor = getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Views are injected before the presenter uses them, arguments are read
        // before the presenter is built from them, and onViewReady runs last.
        View view = inflater.inflate(getLayoutResId(), container, false);
        injectViews(view);
        readArguments();
        initPresenter(view);
        onViewReady();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume. A background changed while paused is reset, and
        // subclasses can override the default white.
        applyBackground();
    }

    /**
     * Apply the fragment background. subclasses can override this to change
     * fragment background, for example to transparent, or a background color
     */
    public void applyBackground() {
        if (getView() != null) {
            getView().setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Applies this fragment's color to the toolbar if the navigator is set up
     */
    public void reportScreen() {
        // The color is applied only after the Navigator has been set up.
        int color = getNavigationColor();
        if (Navigator.getInstance().isSetup()) {
            Navigator.getInstance().applyToolbarColor(color);
        }
    }

    /**
     * Hook for subclasses, does nothing by default.
     */
    public void onPrepareTransition() {

    }

    /**
     * Returns tracking name of this fragment
     * @return tracking name
     */
    public String getTrackingName() {
        // For example, a subclass whose title is "Channel" gives its class name followed by
        // "#Channel". A null title gives "#null".
        return getClass().getName() + '#' + getTitle();
    }

    public boolean isCloseable() {
        return false;
    }

    private void injectViews(View view) {
        ButterKnife.inject(this, view);
    }

    /**
     * Initialize presenter of this view if any.
     */
    protected abstract void initPresenter(View view);

    /**
     * Returns title of fragment
     * @return the fragment title
     */
    public abstract String getTitle();

    /**
     * Returns the layout that this fragment will use
     * @return the layout res id
     */
    protected abstract int getLayoutResId();

    /**
     * Reads the fragment arguments
     */
    protected abstract void readArguments();

    /**
     * @return whether this fragment uses slide transition or not
     */
    public abstract boolean usesSlideTransition();

    /**
     * @return the color applied to the toolbar for this fragment
     */
    public abstract int getNavigationColor();

    /**
     * Called at the end of onCreateView, after the presenter was initialized.
     */
    public abstract void onViewReady();
}
