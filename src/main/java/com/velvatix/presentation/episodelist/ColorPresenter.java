/*
 * Acts as loader callbacks that fetch a list of Color records through a ColorLoader and pass them
 * to an abstract ColorView, along with a FragmentManager. The loader is built from the context and
 * colorRepository fields. Delivered data goes from onLoadFinished to showColors and then to
 * view.showColors. A reset does nothing, so the view keeps whatever list it last received.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.presentation.loader.ColorLoader;
import com.j.velvatix.presentation.view.BaseView;
import com.j.velvatix.presentation.view.ClickListenerSetter;

import java.util.List;

public class ColorPresenter extends BasePresenter
        implements LoaderManager.LoaderCallbacks{


    /**
     * Passes null to BaseView, so concrete color views hold no app View when they are built.
     * Subclasses must also implement ClickListenerSetter.
     */
    public static abstract class ColorView extends BaseView
            implements ClickListenerSetter {

        protected ColorView(){
            super(null);
        }

        public abstract void showColors(FragmentManager fragmentManager, List<Color> colors);

    }

    private Context context;
    private ColorView view;
    private FragmentManager fragmentManager;
    private ColorStore colorRepository;

    @Override
    public Loader<List<Color>> onCreateLoader(int id, Bundle args) {
        // Ignores id and args: every loader this presenter creates is a ColorLoader with the long
        // argument 10L.
        return new ColorLoader(context, colorRepository, 10L);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast is unchecked and depends on the ColorLoader from onCreateLoader delivering a
        // List<Color>.
        showColors(loader, (List<Color>) data);
    }

    public void showColors(Loader<List<Color>> loader, List<Color> result) {
        view.showColors(fragmentManager, result);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
