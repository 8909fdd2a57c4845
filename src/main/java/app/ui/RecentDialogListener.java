package app.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.evdevia.yhoiptv2.MainActivity;
import com.evdevia.yhoiptv2.R;

/**
 * Options for a historyItems entry: 0 adds it to favorites, 1 deletes it, 2 deletes all. There is
 * no edit option, so index 1 means delete here.
 */
public class RecentDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public RecentDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case 0:  // "Add to Favorites"
                // Retrieve the selected item's properties
                String title = activity.selectedItem.title;
                String address = activity.selectedItem.address;
                String imageUrl = activity.selectedItem.imageUrl;

                // Without a non-empty imageUrl nothing is added, no toast shows and coverImage, once
                // an edit dialog has set it, gets the default icon.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    try {
                        Uri imageUri = Uri.parse(imageUrl);
                        String imageUriString = imageUri.toString();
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
            // remove matches only this exact instance, since FavoriteItem does not override
            // equals; an absent item leaves the list unchanged.
            case 1:  // "Delete"
                // Remove the selected item from the list, update the adapter, and save the list
                activity.historyItems.remove(activity.selectedItem);
                activity.historyAdapter.notifyDataSetChanged();
                activity.saveHistoryList();
                Toast.makeText(activity, "Item Deleted", Toast.LENGTH_SHORT).show();
                break;
            case 2:  // "Delete All"
                // Clear all items in the list, update the adapter, and save the list
                activity.historyItems.clear();
                activity.historyAdapter.notifyDataSetChanged();
                // The emptied list is saved before deleteHistoryFile runs.
                activity.saveHistoryList();
                activity.deleteHistoryFile();
                Toast.makeText(activity, "All items deleted", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
