/*
 * Handles the main screen's options menu. The five filter items store the chosen menu id in
 * default SharedPreferences and then post a RefreshEvent so listeners reload with the new filter.
 * Other items open the end drawer, share the app's store link, or mark every episode played after
 * a confirmation dialog. The episode store built from the "local" factory backs the
 * mark-all-played action.
 */
package com.velvatix.presentation.episodelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.local.contract.LocalStore;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presenter.episode.MarkAllPlayedPresenter;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.RefreshEvent;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.DialogUtils;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.util.ShareDialog;
import com.j.velvatix.presentation.view.BaseView;

public class MainPresenter extends BasePresenter {

    public static abstract class MainView extends BaseView{

        public MainView(View appView) {
            super(appView);
        }
    }

    private LocalStore cloudRepository;
    private EpisodeStore localRepository;
    private Context context;
    private MainView view;

    /**
     * Both stores are built by DataSourceProvider factories selected by the strings "cloud" and
     * "local", on the same context.
     */
    public MainPresenter(Context context, MainView view) {
        this.context = context;
        this.view = view;
        this.cloudRepository = DataSourceProvider.getFactory("cloud")
                .createLocalStore(context);
        this.localRepository = DataSourceProvider.getFactory("local")
                .createEpisodeStore(context);

    }

    /**
     * start and stop do no work; this presenter holds no loader or event listener to start or
     * release.
     */
    public void start() {}

    public void stop() {}

    public boolean handleMenuItem(MenuItem item) {
        // Logs the title of every menu item before dispatching on its id.
        Logger.log("English Podcast","Main presenter handle option click "+item.getTitle());
        int id = item.getItemId();
        boolean handled = true;
        switch (id) {
            case R.id.menu_item_show_new:
            case R.id.menu_item_show_playing:
            case R.id.menu_item_show_seven_days:
            case R.id.menu_item_show_recent_month:
            case R.id.menu_item_show_all:
                // The value stored is the menu resource id itself, so readers of this preference
                // must compare against these same R.id constants. It is saved before the event is
                // posted so listeners that react to it can read the new value.
                saveFilterOption(id);
                notifyFilterChanged();
                break;
            // The player item opens the player panel in the end drawer.
            case R.id.menu_item_player:
                Navigator.getInstance().openEndDrawer();
                break;
            case R.id.menu_item_share:
                // Shares the app itself: store URL, name, description and icon URL, all read from
                // string resources.
                ShareDialog.showShareDialog(context,
                                AppUtils.getString(context, R.string.app_store_url),
                                AppUtils.getString(context, R.string.app_name),
                                AppUtils.getString(context, R.string.app_description),
                                AppUtils.getString(context, R.string.app_icon_url)
                        );
                break;
            case R.id.menu_item_mark_all_played:
                // Nothing is marked played until the user confirms in the dialog.
                confirmMarkAllPlayed();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private void saveFilterOption(int option) {
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // a read straight after this call sees the new option.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(AppUtils.getString(context,
                        R.string.pref_key_episode_filter_option), option)
                .apply();
    }

    /**
     * Also reused after mark-all-played, so any RefreshEvent listener reloads in both cases.
     */
    private void notifyFilterChanged() {
        RefreshEvent refreshEvent = new RefreshEvent();
        EventBus.getInstance().post(refreshEvent);
    }

    private void confirmMarkAllPlayed() {
        // Only OK triggers markAllPlayed; the null listener on Cancel just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(AppUtils.getString(context, R.string.confirm_mark_everything_played))
                .setPositiveButton(AppUtils.getString(context, R.string.title_btn_ok),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markAllPlayed();
                    }
                })
                .setNegativeButton(AppUtils.getString(context, R.string.title_btn_cancel), null)
                .create();
        DialogUtils.showCentered(dialog);
    }

    /**
     * The success toast and the RefreshEvent follow markAllPlayed(null) directly. The lists
     * re-read their data after the call returns.
     */
    private void markAllPlayed() {
        // Runs MarkAllPlayedPresenter over the local episode store with a null callback, so no
        // result comes back here.
        new MarkAllPlayedPresenter(localRepository).markAllPlayed(null);
        AppUtils.showToast(context, R.string.msg_mark_all_played_success);
        notifyFilterChanged();
    }
}
