// Stand-in for the Facebook Android SDK 3.x (com.facebook), which can't sign in here: the states a
// session reports.
package com.facebook;

public enum SessionState {
    OPENED,
    CLOSED_LOGIN_FAILED
}
