/*
 * Abstract service that DownloaderConnection drives: it receives episodes, resumes its pending
 * work and takes the concurrency limit.
 */
package com.j.velvatix.presentation.service;

import android.app.Service;

import com.j.velvatix.data.model.Episode;

public abstract class DownloaderService extends Service {

  public abstract void download(Episode episode);

  /**
   * Continue pending download if any
   */
  public abstract void resumeDownloads();

  public abstract void setMaxConcurrent(int maxConcurrent);
}
