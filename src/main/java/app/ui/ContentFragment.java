package app.ui;

import a.l.d.m;
import a.l.d.p;
import a.l.d.z;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one string, read from the "content" argument, in a centered TextView.
 */
public class ContentFragment extends m {
    public TextView contentView;

    public ContentFragment() {
    }

    @Override
    public View S(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        z host = this.u;
        contentView = new TextView(host == null ? null : (p)host.b);
        // 17 is Gravity.CENTER.
        contentView.setGravity(17);
        // This key must match the one BaseTabActivity puts in the arguments.
        String content = this.h_2.getString("content");
        contentView.setText(content);
        return (View)contentView;
    }

}
