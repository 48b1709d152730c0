/*
 * Acts as loader callbacks for a WordAndListLoader, which is built from a word-list store and a
 * word store. The loader's Result object goes to ItemView.showItems unchanged. On reset, the view
 * gets a newly constructed Result in place of the old one. ButtonClickListener only declares the
 * callback shape for row buttons.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.j.velvatix.data.local.contract.WordListStore;
import com.j.velvatix.data.local.contract.WordStore;
import com.j.velvatix.presentation.loader.WordAndListLoader;
import com.j.velvatix.presentation.view.BaseView;

public class ItemPresenter extends BasePresenter
        implements LoaderManager.LoaderCallbacks {

    /**
     * Callback for a row button: it receives the clicked view, an id and the row's adapter
     * position.
     */
    public interface ButtonClickListener {
        void onButtonClick(View view, int id, int position);
    }

    public static abstract class ItemView extends BaseView {

        /**
         * Passes null to BaseView, so item views hold no app View when they are built.
         */
        protected ItemView(){
            super(null);
        }

        public abstract void showItems(WordAndListLoader.Result result);

    }

    private Context context;
    private ItemView view;
    private WordListStore wordListRepository;
    private WordStore episodeRepository;

    @Override
    public Loader<WordAndListLoader.Result> onCreateLoader(int id, Bundle args) {
        // Ignores id and args, so every loader this presenter starts has the same two stores
        // behind it.
        return new WordAndListLoader(context, wordListRepository, episodeRepository);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast is unchecked and depends on the loader from onCreateLoader producing a
        // WordAndListLoader.Result.
        showResult(loader, (WordAndListLoader.Result) data);
    }

    public void showResult(Loader<WordAndListLoader.Result> loader
            , WordAndListLoader.Result result) {
        view.showItems(result);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Hands the view a freshly constructed Result so it no longer shows the data the reset
        // loader delivered.
        view.showItems(new WordAndListLoader.Result());
    }


}
