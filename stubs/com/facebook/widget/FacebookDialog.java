// Stand-in for the Facebook Android SDK 3.x (com.facebook), which can't share here: the native
// share dialog, which needs the Facebook app. That app is never present, so the dialog can never
// be presented.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
    }

    /**
     * This always returns false here, whereas the SDK returns true when an installed Facebook app
     * supports the requested features.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    public static boolean getNativeDialogDidComplete(Bundle result) {
        return false;
    }

    public static String getNativeDialogCompletionGesture(Bundle result) {
        return null;
    }

    /**
     * Nothing is launched here, whereas the SDK starts the Facebook app's share activity.
     */
    public PendingCall present() {
        return new PendingCall();
    }

    public static class ShareDialogBuilder {

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setLink(String link) {
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            return this;
        }

        public ShareDialogBuilder setApplicationName(String applicationName) {
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog();
        }
    }
}
