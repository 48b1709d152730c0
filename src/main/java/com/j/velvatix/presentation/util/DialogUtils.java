/*
 * Shows an AlertDialog with no title area, centered in its window; the no-title request comes
 * before show() because window features must be set before the dialog builds its content.
 */
package com.j.velvatix.presentation.util;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;

public class DialogUtils {

    public static void showCentered(AlertDialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
    }

}
