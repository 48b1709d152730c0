package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.local.contract.WordListStore;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.data.model.WordList;
import com.j.velvatix.presentation.loader.BaseLoader;
import com.j.velvatix.presentation.loader.ColorLoader;
import com.j.velvatix.presentation.loader.WordListLoader;
import com.j.velvatix.presentation.view.BaseView;
import com.j.velvatix.presentation.view.ClickListenerSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * One callback object serves two loaders. The loader id decides both which loader is created and
 * which view method receives its data.
 */
public class ListsPresenter extends BasePresenter
        implements LoaderManager.LoaderCallbacks{


    /**
     * The view is built with a null app view.
     */
    public static abstract class ListsView extends BaseView
            implements ClickListenerSetter {

        protected ListsView(){
            super(null);
        }

        public abstract void showWordLists(List<WordList> lists);

        public abstract void showColors(FragmentManager fragmentManager, List<Color> colors);

    }

    private Context context;
    private ListsView view;
    private FragmentManager fragmentManager;
    private WordListStore wordListRepository;
    private ColorStore colorRepository;

    // loader id 0 loads the word lists, id 1 the colors
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        BaseLoader loader = null;
        switch (id) {
            case 0:
                loader = new WordListLoader(context, wordListRepository);
                break;
            case 1:
                loader = new ColorLoader(context, colorRepository, 10L);
                break;
            // An unknown id returns a null loader.
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Dispatches on loader.getId(), which matches the id used in onCreateLoader. Data from
        // unknown ids is ignored.
        switch (loader.getId()) {
            case 0:
                view.showWordLists((List<WordList>) data);
                break;
            case 1:
                view.showColors(fragmentManager, (List<Color>) data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Reset hands the view empty lists instead of null, one per loader id.
        switch (loader.getId()) {
            case 0:
                view.showWordLists(new ArrayList<WordList>());
                break;
            case 1:
                view.showColors(fragmentManager, new ArrayList<Color>());
                break;
        }
    }

}
