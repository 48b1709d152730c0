// Stand-in for the Facebook Android SDK 3.x (com.facebook), which can't sign in or share here:
// the error its share callbacks report.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
