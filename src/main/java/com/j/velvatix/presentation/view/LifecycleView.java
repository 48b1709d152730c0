package com.j.velvatix.presentation.view;

/**
 * View that can be started and stopped
 */
public interface LifecycleView {
    void start();

    void stop();
}
