/*
 * Fragment for the "Subscription" screen. initPresenter builds SubscriptionsViewImpl and a
 * ChannelListPresenter and binds it. Menu selections and refreshes go to that presenter, and
 * onDetach unbinds and drops it. Attaching requires the activity to implement
 * FragmentInteractionListener and asks InterstitialAdManager to show an ad if one is due.
 */
package com.velvatix.presentation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.presentation.ads.InterstitialAdManager;
import com.velvatix.presentation.episodelist.ChannelListPresenter;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.view.SubscriptionsViewImpl;

public class SubscriptionFragment extends BaseFragment {
    private FragmentInteractionListener listener;
    private ChannelListPresenter presenter;

    public static SubscriptionFragment newInstance() {
        SubscriptionFragment fragment = new SubscriptionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance(getActivity()).trackScreen(getTitle());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu first removes items added earlier by the activity or other fragments,
        // leaving only this screen's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_subscription, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item selection goes to the presenter, including items not inflated by this
        // fragment, and its result is returned unchanged.
        return presenter.onAddMenuItem(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_subscription;
    }

    @Override
    protected void readArguments() {
    }

    @Override
    protected void initPresenter(View view) {
        // The view's widgets are initialized before the presenter is built and bound to it.
        SubscriptionsViewImpl subscriptionsView = new SubscriptionsViewImpl(view);
        subscriptionsView.initViews();

        presenter = new ChannelListPresenter(getActivity(), subscriptionsView);
        presenter.bind();
    }

    @Override
    public boolean usesSlideTransition() {
        return false;
    }

    @Override
    public int getNavigationColor() {
        return primaryColor;
    }

    @Override
    public void onViewReady() {
        getActivity().setTitle("Subscription");
    }

    @Override
    public String getTitle() {
        return "Subscription";
    }

    @Override
    public void onPrepareTransition() {
        // The null check skips the refresh before initPresenter has run or after onDetach.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is rethrown with a message naming the activity.
        try {
            listener = (FragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentInteractionListener");
        }

        InterstitialAdManager.getInstance(activity).showAdIfDue();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references are dropped so the detached fragment does not keep the activity or the
        // presenter. The presenter is unbound before it is released.
        listener = null;

        if (presenter != null) {
            presenter.unbind();
            presenter = null;
        }
    }
}
