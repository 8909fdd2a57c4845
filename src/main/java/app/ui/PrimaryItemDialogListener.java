/*
 * Handles the three options of the item-list dialog for activity.selectedItem: 0 copies it into
 * the favorites list (channelItems) and saves that list, 1 opens editItem, 2 removes it from
 * itemList. Option 0 reads selectedItem's fields directly, so selectedItem must be non-null before
 * the dialog is answered. Each list change refreshes its own adapter before the matching save
 * call, so the screen and the stored list agree.
 */
package app.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.evdevia.yhoiptv2.MainActivity;
import com.evdevia.yhoiptv2.R;

public class PrimaryItemDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public PrimaryItemDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case 0:
                // Add to favorites
                String title = activity.selectedItem.title;
                String address = activity.selectedItem.address;
                String imageUrl = activity.selectedItem.imageUrl;
                // A favorite and its toast come only when imageUrl is non-empty; otherwise
                // coverImage, once an edit dialog has set it, gets the default icon.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    try {
                        Uri imageUri = Uri.parse(imageUrl);
                        String imageUriString = imageUri.toString();
                        // A new FavoriteItem is built from the copied fields rather than adding
                        // selectedItem itself, so editing one later does not alter the other.
                        activity.channelItems.add(new FavoriteItem(title, address, imageUriString));
                        activity.channelAdapter.notifyDataSetChanged();
                        activity.saveChannelList();
                        Toast.makeText(activity, " added to favorites!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        activity.coverImage.setImageResource(R.drawable.icon);
                    }
                } else if (activity.coverImage != null) {
                    activity.coverImage.setImageResource(R.drawable.icon);
                }
                break;
            case 1:
                // Edit
                if (activity.selectedItem != null) {
                    activity.editItem(activity.selectedItem);
                } else {
                    Toast.makeText(activity, "Please select an item to edit.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Delete
                activity.itemList.remove(activity.selectedItem);
                activity.itemAdapter.notifyDataSetChanged();
                activity.saveItemList();
                Toast.makeText(activity, "Item Deleted", Toast.LENGTH_SHORT).show();
        }
    }

}
