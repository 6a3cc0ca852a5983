/*
 * Plain holder whose public fields AlertDialogUtil passes to the builder. A null listener leaves a
 * button that only closes the dialog.
 */
package game.alertDialog;

import android.content.DialogInterface;

/**
 * A dialog button: its text and what a click does.
 */
public class AlertDialogButton {
    public String text;
    public DialogInterface.OnClickListener listener;

    public AlertDialogButton(String text, DialogInterface.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
