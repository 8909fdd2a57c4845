/*
 * Closes the dialog whichever button was pressed, and ignores the activity passed in.
 */
package app.ui;

import android.content.DialogInterface;

import com.evdevia.yhoiptv2.MainActivity;

public class CloseDialogListener implements DialogInterface.OnClickListener {

    public CloseDialogListener(MainActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
