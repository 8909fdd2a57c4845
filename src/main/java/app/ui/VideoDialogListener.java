/*
 * Handles the three options of the video-list dialog for activity.selectedItem: 0 copies it into
 * the favorites list (channelItems) and saves it, 1 opens openEditDialog, 2 removes it from
 * videoItems and saves with saveVideoList. Option 0 reads selectedItem's fields without a check,
 * so selectedItem must be set before a choice is made. Every list change is followed by its
 * adapter's notifyDataSetChanged and then the save, so the view and the saved list stay in step.
 */
package app.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.evdevia.yhoiptv2.MainActivity;
import com.evdevia.yhoiptv2.R;

public class VideoDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public VideoDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // Add to favorites
                String title = activity.selectedItem.title;
                String address = activity.selectedItem.address;
                String imageUrl = activity.selectedItem.imageUrl;
                // Only a non-empty imageUrl adds the favorite and its toast; otherwise coverImage,
                // once an edit dialog has set it, is reset to the default icon.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    try {
                        Uri imageUri = Uri.parse(imageUrl);
                        String imageUriString = imageUri.toString();
                        // A separate FavoriteItem is made from the copied fields, so the favorites
                        // entry and the video entry can change independently.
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
                    activity.openEditDialog(activity.selectedItem);
                } else {
                    Toast.makeText(activity, "Please select an item to edit.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Delete
                activity.videoItems.remove(activity.selectedItem);
                activity.videoAdapter.notifyDataSetChanged();
                activity.saveVideoList();
                Toast.makeText(activity, "Item Deleted", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
