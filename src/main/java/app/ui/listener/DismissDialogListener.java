/*
 * Dismisses the dialog on any button; the holder given to the constructor is not stored.
 */
package app.ui.listener;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(ActivityHolder holder) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
