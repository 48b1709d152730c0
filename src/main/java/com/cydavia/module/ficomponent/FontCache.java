package com.cydavia.module.ficomponent;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Handles Typeface objects
 * It stores them inside an HashMap so that, for each typeface to be used in the application, we load it only once at the first usage.
 * Singleton, so that also the cache exists only once.
 */
public class FontCache {

  private static FontCache instance;
  private HashMap<String, Typeface> typefaces = new HashMap<>();

  /**
   * Created on the first call, without locking.
   */
  public static FontCache getInstance() {
  if (instance == null) {
      instance = new FontCache();
    }
    return instance;
  }

  public Typeface getTypeface(Context context, String font) {
    Typeface typeface;
    // Keyed by the asset path and never evicted; the context is only used on a miss.
    if (this.typefaces.containsKey(font)) {
      typeface = this.typefaces.get(font);
    } else {
      AssetManager assets = context.getAssets();
      typeface = Typeface.createFromAsset(assets, font);
      this.typefaces.put(font, typeface);
    }
    return typeface;
  }
}
