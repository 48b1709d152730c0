package com.velvatix.presentation.fragment;

import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.velvatix.presentation.episodelist.PlayerPresenter;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.view.PlayerView;
import com.j.velvatix.presentation.view.PlayerControlNavigationView;

/**
 * Fragment showing the player controls.
 */
public class PlayerControlNavigationFragment extends BaseFragment {
    /**
     * Created in initPresenter and stopped and dropped in onDetach.
     */
    private PlayerPresenter presenter;

    @Override
    public void onViewReady() {

    }

    @Override
    public String getTitle() {
        return "Player Control";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_player_control;
    }

    @Override
    protected void readArguments() {

    }

    @Override
    protected void initPresenter(View view) {
        PlayerView playerView = new PlayerControlNavigationView(view);
        playerView.initViews();
        presenter = new PlayerPresenter(getActivity(), playerView);
        presenter.register();

        // After a 1000 ms delay, the hint about ordering queue items may be shown, if the
        // activity is still there.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    showLearnOrderItemsMessage();
                }
            }
        }, 1000L);
    }

    /**
     * Shows the hint only if the player queue has at least one item and the preference is still
     * false. The same preference key goes to MessageFragment, so it can record that the hint was
     * seen.
     */
    private void showLearnOrderItemsMessage() {
        boolean hasPreviouslyLearnt = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(AppUtils.getString(getActivity(),
                        R.string.pref_key_user_learnt_order_items), false);
        if (getChildFragmentManager() != null && PlayerLocator.get(getActivity()).getPlaylistSize() > 0
                && !hasPreviouslyLearnt) {
            MessageFragment messageFragment = MessageFragment.newInstance(
                    AppUtils.getString(getActivity(), R.string.msg_learn_order_items),
                    R.string.pref_key_user_learnt_order_items);
            // The hint replaces whatever is in messageContainer, under the tag "MESSAGE", with a
            // fade transition. It may come due after the user has left the app, when its state is
            // already saved; the hint is then not part of that saved state.
            getChildFragmentManager().beginTransaction().replace(R.id.messageContainer, messageFragment, "MESSAGE")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean usesSlideTransition() {
        return false;
    }

    @Override
    public int getNavigationColor() {
        return 0;
    }

    @Override
    public void applyBackground() {
        // no background is applied
    }


    @Override
    public boolean isCloseable() {
        return super.isCloseable();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.unregister();
            presenter = null;
        }
    }
}
