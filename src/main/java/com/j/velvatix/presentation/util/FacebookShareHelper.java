/*
 * Posts a link to Facebook through the Facebook SDK's Session and dialog classes, preferring the
 * native Share Dialog and otherwise falling back to a web Feed Dialog, opening a session first if
 * none is active. One shared instance holds a UiLifecycleHelper and the activity from the latest
 * init. The host activity must call init, or let share do it, and forward its lifecycle callbacks
 * and onActivityResult. Until then those forwarding methods do nothing. Both dialog paths show a
 * toast on a successful post and then call onShareSuccess.
 */
package com.j.velvatix.presentation.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.j.velvatix.R;

public class FacebookShareHelper {
    private static FacebookShareHelper INSTANCE = new FacebookShareHelper();
    /**
     * Created by init and null before it, which is why every forwarding method checks it first.
     */
    private UiLifecycleHelper lifecycleHelper;
    /**
     * Set only by init. Toasts, the native-dialog check, session opening and the caption string
     * all use this activity, even when share is passed a different one.
     */
    private Activity activity;

    public static FacebookShareHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces both the helper and the stored activity. No session status callback is passed, so
     * session changes are not reported through the helper.
     */
    public void init(Activity activity) {
        this.lifecycleHelper = new UiLifecycleHelper(activity, null);
        this.activity = activity;
    }

    public void onDestroy() {
        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
        }
    }

    public void onPause() {
        if (lifecycleHelper != null) {
            lifecycleHelper.onPause();
        }
    }

    public void onResume() {
        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
    }

    public void onSaveState(Bundle out) {
        if (lifecycleHelper != null) {
            lifecycleHelper.onSaveInstanceState(out);
        }
    }

    /**
     * Must be forwarded from the activity's onActivityResult so that the native Share Dialog's
     * outcome reaches the callback below. Errors are both shown as a toast and logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lifecycleHelper != null) {
            lifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
                @Override
                public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                    AppUtils.showToast(activity, String.format("Error: %s", error.toString()));
                    Logger.log("English Podcast", String.format("Error: %s", error.toString()));
                }

                @Override
                public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                    // A post counts as successful only when the native dialog reports completion
                    // and the gesture is "post". Any other gesture, or a null one, is ignored.
                    boolean didComplete = FacebookDialog.getNativeDialogDidComplete(data);
                    String completionGesture = FacebookDialog.getNativeDialogCompletionGesture(data);
                    // Handle the publish feed callback
                    if ((didComplete) && (completionGesture != null)) {
                        if (completionGesture.equals("post")) {
                            AppUtils.showToast(activity, "Your post was successful");
                            onShareSuccess();
                        }
                    }
                }
            });
        }
    }

    /**
     * Initializes the helper with the given activity only if init has never run. The caller's
     * caption becomes the description, while the caption field always holds the app name.
     */
    public void share(final Activity activity, final String link, final String name, String caption, final String picture) {
        if (lifecycleHelper == null) {
            init(activity);
        }
        // Publish the post using the Share Dialog
        if (FacebookDialog.canPresentShareDialog(this.activity,
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            // The builder gets the passed activity, but the caption string is read from the stored
            // one.
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
                    .setLink(link)
                    .setName(name)
                    .setCaption(this.activity.getString(R.string.app_name))
                    .setDescription(caption)
                    .setPicture(picture)
                    .setApplicationName(activity.getResources().getString(R.string.app_name))
                    .build();
            // Handing the pending call to the lifecycle helper is what lets onActivityResult match
            // the later result to this dialog.
            lifecycleHelper.trackPendingDialogCall(shareDialog.present());
        } else {
            // With no active session, one is opened with login UI allowed. The feed dialog follows
            // only when the callback reports OPENED with a non-null session; any other state,
            // including a failure, is dropped without a message.
            if (Session.getActiveSession() == null) {
                Session.openActiveSession(this.activity, true, new Session.StatusCallback() {
                    public void call(Session session, SessionState state, Exception exception) {
                        if ((session != null) && (state == SessionState.OPENED)) {
                            shareViaWebDialog(link, name, caption, picture);
                        }
                    }
                });
            } else {
                shareViaWebDialog(link, name, caption, picture);
            }
        }
    }

    private void shareViaWebDialog(String link, String name, String caption, String picture) {
        // Without an active session, the user only gets a toast and nothing is posted.
        if (Session.getActiveSession() == null) {
            AppUtils.showToast(activity, "Please login your facebook first");
            return;
        }

        // Publish the post using the Feed Dialog
        Bundle postParams = new Bundle();
        // The keys mirror the Share Dialog fields: "caption" holds the app name and "description"
        // holds the caller's caption.
        postParams.putString("link", link);
        postParams.putString("caption", activity.getResources().getString(R.string.app_name));
        postParams.putString("description", caption);
        postParams.putString("picture", picture);
        postParams.putString("name", name);
        postParams.putString("app_name", activity.getResources().getString(R.string.app_name));
        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), postParams))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // A success toast and onShareSuccess follow only when a post_id comes
                        // back. Cancellation is silent, and any other error shows a generic toast.
                        if (error == null) {
                            // When the story is posted, echo the success.
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                AppUtils.showToast(activity, "Your post was successful");
                                onShareSuccess();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {

                        } else {
                            AppUtils.showToast(activity, "Error posting story");
                        }
                    }
                })
                .build();
        feedDialog.show();
    }

    private void onShareSuccess() {
    }
}
