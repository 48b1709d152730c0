package com.j.velvatix.presentation.service;

import com.j.velvatix.data.model.Episode;

/**
 * Entry point for queuing episode downloads. enqueue returns false when it refuses the request.
 */
public interface Downloader {

  /**
   * Add an episode to download queue
   */
  boolean enqueue(Episode episode);

  /**
   * Continue pending download if any
   */
  void resumeDownloads();
}
