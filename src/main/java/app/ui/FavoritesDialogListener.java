/*
 * Handles the three options of the favorites-list dialog by chosen index: 0 edits
 * activity.selectedItem, 1 removes it, 2 empties the list. Both removals follow the same order:
 * change channelItems, refresh channelAdapter so the list redraws, then persist with
 * saveChannelList.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evdevia.yhoiptv2.MainActivity;

public class FavoritesDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public FavoritesDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case 0:
                if (activity.selectedItem != null) {
                    activity.openBasicEditDialog(activity.selectedItem);
                } else {
                    Toast.makeText(activity, "Please select an item to edit.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // If selectedItem is null or not in the list, remove changes nothing, yet the list
                // is still saved and the toast still shows.
                activity.channelItems.remove(activity.selectedItem);
                activity.channelAdapter.notifyDataSetChanged();
                activity.saveChannelList();
                Toast.makeText(activity, "Item Deleted", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                activity.channelItems.clear();
                activity.channelAdapter.notifyDataSetChanged();
                activity.saveChannelList();
                activity.deleteChannelFile();
                Toast.makeText(activity, "All items deleted", Toast.LENGTH_SHORT).show();
        }
    }

}
