package com.j.velvatix.domain.interactor;

/**
 * A request that keeps its last arguments and callback; run() sends it again.
 */
public interface PodcastRequest {

    void run();
}
