/*
 * Supplies the object that play sends to the video renderer before video media is played.
 */
package com.j.velvatix.presentation.service;

public interface RenderProvider {
  Object provideRenderer();
}
