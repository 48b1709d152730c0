/*
 * Builds the explicit Intent aimed at PlayerService2Impl, for starting or binding it.
 */
package com.j.velvatix.presentation.service;

import android.content.Context;
import android.content.Intent;

public class PlayerService2Intents {
  public static Intent createIntent(Context context) {
    return new Intent(context, PlayerService2Impl.class);
  }
}
