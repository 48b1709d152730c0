/*
 * In-process Binder whose getService hands the bound caller the service object itself.
 */
package com.j.velvatix.presentation.service;

import android.os.Binder;

public abstract class LocalBinder <T> extends Binder{
    public abstract T getService();
}
