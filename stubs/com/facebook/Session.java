// Stand-in for the Facebook Android SDK 3.x (com.facebook), which can't sign in here. Sign-in is
// always refused: no session is ever opened, and opening one reports CLOSED_LOGIN_FAILED.
package com.facebook;

import android.app.Activity;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * No session is ever open.
     */
    public static Session getActiveSession() {
        return null;
    }

    /**
     * Refuses the sign-in and tells the callback so.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (callback != null) {
            callback.call(null, SessionState.CLOSED_LOGIN_FAILED,
                    new FacebookException("Facebook sign-in is not available"));
        }
        return null;
    }
}
