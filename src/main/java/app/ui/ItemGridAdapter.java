/*
 * ArrayAdapter that renders FavoriteItem entries into list_item views. Each view gets a thumbnail
 * sized imageWidth by imageHeight, the title, the address, and a three-dot icon that reports its
 * item to ItemClickListener. The thumbnail falls back to the default icon for a null or empty
 * imageUrl, resolves android.resource URIs to a resource id by name, and passes other URIs to the
 * ImageView. imageWidth, imageHeight and showAddress are read per getView call, so edits apply on
 * the next redraw.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevia.yhoiptv2.R;

import java.util.List;

public class ItemGridAdapter extends ArrayAdapter<FavoriteItem> {
    /**
     * Shares its list with super, so the count the base adapter reports matches the positions read
     * in getView.
     */
    public List<FavoriteItem> items;
    public Context context;
    /**
     * Pixels, not density-independent units; set into the thumbnail's layout params on each
     * getView call.
     */
    public int imageWidth;
    public int imageHeight;
    public boolean showAddress = true; // Default to show address
    public ItemClickListener listener;



    public interface ItemClickListener {
        void onItemClick(FavoriteItem selectedItem);
    }

    public ItemGridAdapter(Context context, List<FavoriteItem> items, ItemClickListener listener) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.imageWidth = 200; // Default width in pixels
        this.imageHeight = 150; // Default height in pixels
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.imageView);
        if (imageView != null) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Requires the thumbnail's parent in list_item to be a LinearLayout; any other parent
            // makes this cast throw.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
            linearLayoutParams.width = imageWidth;
            linearLayoutParams.height = imageHeight;
            imageView.setLayoutParams(linearLayoutParams);
            imageView.requestLayout(); // This can help with layout updates
            imageView.invalidate(); // Invalidate to force a redraw
        } else {
            Log.e("Error", "ImageView not found");
        }

        FavoriteItem item = items.get(position);

        TextView titleTextView = convertView.findViewById(R.id.titleTextView);
        TextView addressTextView = convertView.findViewById(R.id.addressTextView);
        ImageView thumbnailImageView = convertView.findViewById(R.id.imageView);
        ImageView threeDotIcon = convertView.findViewById(R.id.three_dot_icon);

        titleTextView.setText(item.title);
        addressTextView.setText(item.address);


        if (item.imageUrl == null || item.imageUrl.isEmpty()) {
            // Default image resource if URI is null or empty
            thumbnailImageView.setImageResource(R.drawable.icon);
        } else {
            try {
                Uri imageUri = Uri.parse(item.imageUrl);
                // The path "/drawable/icon" becomes "drawable/icon" after substring(1) and is
                // resolved as type/name in this package; no match returns 0.
                if (item.imageUrl.startsWith("android.resource://")) {
                    // Handle drawable URI
                    int resId = context.getResources().getIdentifier(imageUri.getPath().substring(1), null, context.getPackageName());
                    thumbnailImageView.setImageResource(resId);
                } else {
                    // Handle URI from file
                    thumbnailImageView.setImageURI(imageUri);
                }
            } catch (Exception e) {
                // Fallback if URI parsing or image loading fails
                e.printStackTrace();
                thumbnailImageView.setImageResource(R.drawable.icon);
            }
        }

        // Handle three-dot icon click
        threeDotIcon.setOnClickListener(v -> {
            // The lambda is rebuilt per getView around that call's item, so a recycled view
            // reports the item currently bound to it.
            if (listener != null) {
                listener.onItemClick(item);
            }
        });

        // Control the visibility of the address based on showAddress
        if (showAddress) {
            // Set in both branches so a recycled view does not carry over the prior item's address
            // visibility.
            addressTextView.setVisibility(View.VISIBLE);
        } else {
            addressTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
