/*
 * Builds one bottom-bar tab from the item_bottom_bar layout and keeps its icon and title colour in
 * step with the selected state. Builder collects the context, the title text size and the two
 * title colours, and create passes them, with the per-tab icons and title, into the constructor.
 * The constructor binds the child views and starts the item deselected. Every icon and colour swap
 * goes through the setSelected override, so setSelectedIcon also refreshes the shown state through
 * it.
 */
package com.evdevia.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevia.yhoiptv2.R;

import app.ui.DeviceHelper;

/**
 * One item of a BottomBarLayout: an icon over a title, with an unread count, a dot and a message.
 * A selected item shows its selected icon and title colour, the others their normal ones.
 */
public class BottomBarItem extends RelativeLayout {
    public int normalIcon;
    public int selectedIcon;
    public int titleNormalColor;
    public int titleSelectedColor;
    public boolean notSwitchFragment;
    public ImageView imageView;
    public TextView titleView;
    public TextView unreadView;
    public View notifyView;
    public TextView msgView;

    /**
     * The child views must be found before setSelected(false) at the end, because the override
     * writes to imageView and titleView.
     */
    public BottomBarItem(Builder builder, int normalIcon, int selectedIcon, String title) {
        super(builder.context);
        inflate(builder.context, R.layout.item_bottom_bar, this);
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.titleNormalColor = builder.titleNormalColor;
        this.titleSelectedColor = builder.titleSelectedColor;
        this.notSwitchFragment = builder.notSwitchFragment;
        imageView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_text);
        unreadView = findViewById(R.id.tv_unred_num);
        notifyView = findViewById(R.id.tv_point);
        msgView = findViewById(R.id.tv_msg);
        titleView.setText(title);
        // titleTextSize is already in pixels because Builder converts it from sp, so the PX unit
        // here keeps it from being scaled a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.titleTextSize);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only the selected state picks selectedIcon and titleSelectedColor; the deselected state
        // picks normalIcon and titleNormalColor.
        imageView.setImageResource(selected ? selectedIcon : normalIcon);
        titleView.setTextColor(selected ? titleSelectedColor : titleNormalColor);
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
        // Reapplies the current state, so a new selected icon shows at once if this item is
        // already selected, and has no visible effect otherwise.
        setSelected(isSelected());
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** Shows the count; 0 hides it. */
    public void setUnreadNum(int count) {
        unreadView.setText(String.valueOf(count));
        // A count of 0 still sets the text "0" but hides the view; any other value, including a
        // negative one, stays visible.
        unreadView.setVisibility(count == 0 ? GONE : VISIBLE);
    }

    public void showNotify() {
        notifyView.setVisibility(VISIBLE);
    }

    public void setMsg(String text) {
        msgView.setText(text);
        msgView.setVisibility(VISIBLE);
    }

    public static class Builder {
        public Context context;
        public boolean notSwitchFragment;
        public int titleTextSize;
        public int titleNormalColor;
        public int titleSelectedColor;

        public Builder(Context context) {
            this.context = context;
            // Converts 12 sp to pixels once, when the builder is made. On a scaled density of 2.0
            // this gives 24 px, and the int cast truncates fractions.
            this.titleTextSize = DeviceHelper.spToPx(context, 12);
            this.titleNormalColor = context.getResources().getColor(R.color.tab_normal_color);
            this.titleSelectedColor = context.getResources().getColor(R.color.tab_selected_color);
        }

        /**
         * One builder can create several items, and each of them shares the builder's size,
         * colours and notSwitchFragment flag.
         */
        public BottomBarItem create(int normalIcon, int selectedIcon, String title) {
            return new BottomBarItem(this, normalIcon, selectedIcon, title);
        }
    }
}
