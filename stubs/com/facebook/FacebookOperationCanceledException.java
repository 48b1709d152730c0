// Stand-in for the Facebook Android SDK 3.x (com.facebook), which can't sign in or share here:
// the error of a cancelled dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
