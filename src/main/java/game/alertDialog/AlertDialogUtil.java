/*
 * Builds, shows and returns an AlertDialog with up to two buttons. Because it is not cancelable,
 * the back key and outside touches never close it.
 */
package game.alertDialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a dialog that only its buttons close: the first button is the positive one, the second the
 * negative one.
 */
public class AlertDialogUtil {

    /**
     * A null button is not added, so passing two nulls gives a dialog with no way to close it from
     * the screen. The dialog is returned so the caller can dismiss it.
     */
    public static AlertDialog alertDialog(Activity activity, String title, String msg, AlertDialogButton positive, AlertDialogButton negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false);
        if (positive != null) {
            builder.setPositiveButton(positive.text, positive.listener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative.text, negative.listener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
