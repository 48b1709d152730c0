/*
 * Returns the shared DownloaderConnection after binding it with the given context; once bound,
 * later calls skip the bind.
 */
package com.j.velvatix.presentation.service;

import android.content.Context;

public class DownloaderLocator {

  public static Downloader get(Context context) {
    DownloaderConnection conn = DownloaderConnection.getInstance();
    return conn.bind(context);
  }

}
