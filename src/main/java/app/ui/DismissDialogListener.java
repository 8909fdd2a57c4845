/*
 * Closes the dialog on click regardless of which button; the constructor argument goes unused.
 */
package app.ui;

import android.content.DialogInterface;

import com.evdevia.yhoiptv2.MainActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(MainActivity ignored) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
