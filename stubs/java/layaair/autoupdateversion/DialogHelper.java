/* Stand-in for the LayaAir engine's DialogHelper (layaair.autoupdateversion.DialogHelper): a confirm dialog. */
package layaair.autoupdateversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHelper {

    /** The second button is shown only when showCancel is true. */
    public static AlertDialog Confirm(Activity activity, String title, String message, String okText,
                                      DialogInterface.OnClickListener ok, boolean showCancel,
                                      String cancelText, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, ok);
        if (showCancel) {
            builder.setNegativeButton(cancelText, cancel);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
