/*
 * Fragment whose whole view is a centred TextView showing the string stored under "content" in its
 * arguments.
 */
package app.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ContentFragment extends Fragment {
    public TextView contentView;

    public ContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new TextView(getActivity());
        contentView.setGravity(Gravity.CENTER);
        // Arguments must be set before the view is built; without them getArguments() returns null
        // and this line throws.
        String content = this.getArguments().getString("content");
        contentView.setText(content);
        return contentView;
    }

}
