/*
 * Builds the explicit Intent that DownloaderConnection.bind uses both to start and to bind
 * DownloaderServiceImpl.
 */
package com.j.velvatix.presentation.service;

import android.content.Context;
import android.content.Intent;

public class DownloaderIntents {

  public static Intent createIntent(Context context) {
    return new Intent(context, DownloaderServiceImpl.class);
  }
}
