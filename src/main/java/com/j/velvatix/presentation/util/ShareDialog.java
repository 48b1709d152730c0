/*
 * Shows a list dialog of the R.array.share_options items, acts on the one tapped and then
 * dismisses the dialog.
 */
package com.j.velvatix.presentation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.j.velvatix.R;

public class ShareDialog {

    public static void showShareDialog(final Context context, final String url, final String title, final String description, final String image) {
        new AlertDialog.Builder(context).setTitle("Share...")
                .setItems(R.array.share_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0) {
                            // Index 0 goes to FacebookShareHelper. Because of the cast, this
                            // option needs the context to be an Activity, or a ClassCastException
                            // follows.
                            FacebookShareHelper.getInstance().share((Activity) context, url, title, description, image);
                        } else {
                            // Other alternative
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // The text is the title, a blank line, then the URL with the
                            // R.string.share_url_hash_tag text appended directly after it.
                            // description and image are not used in this branch.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + url + context.getString(R.string.share_url_hash_tag));
                            sendIntent.setType("text/plain");
                            context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                        }
                        dialog.dismiss();
                    }
                }).show();
    }
}
