/*
 * Abstract tabbed screen: a subclass supplies a layout and an array of strings, and gets one
 * ViewPager page per string, driven by a BottomBarLayout. onCreate runs in a fixed order: set the
 * layout, look up the pager and bar, build a ContentFragment for each string, then attach the
 * adapter. The adapter reads the shared pages list. The options menu clears the demo badges that
 * setupViewPager places on the bar.
 */
package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdevia.library.BottomBarLayout;
import com.evdevia.yhoiptv2.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public BottomBarLayout bottomBar;
    /**
     * Filled once in onCreate and read by TabPagerAdapter for its count and items, so it must be
     * complete before setupViewPager runs.
     */
    public List<ContentFragment> pages = new ArrayList<>();

    public BaseTabActivity() {
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(getLayoutResId());
        this.bindViews();
        String[] contents;
        // The array length fixes the tab count; an empty array gives a pager with no pages.
        int count = (contents = this.getContents()).length;

        for(int i = 0; i < count; ++i) {
            String content = contents[i];
            ContentFragment tabFragment = new ContentFragment();
            Bundle args = new Bundle();
            // This key must match the one ContentFragment reads back in onCreateView.
            args.putString("content", content);
            tabFragment.setArguments(args);
            this.pages.add(tabFragment);
        }

        this.setupViewPager();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_clear_unread:
                this.bottomBar.setUnread(0, 0);
                this.bottomBar.setUnread(1, 0);
                break;
            case R.id.action_clear_notify:
                // get(2) here and get(3) below need at least four bottom items in the layout,
                // otherwise List.get throws.
                this.bottomBar.bottomItems.get(2).notifyView.setVisibility(View.GONE);
                break;
            case R.id.action_clear_msg:
                this.bottomBar.bottomItems.get(3).msgView.setVisibility(View.GONE);
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_demo, menu);
        return true;
    }

    public void setupViewPager() {
        this.viewPager.setAdapter(new TabPagerAdapter(this.getSupportFragmentManager()));
        this.bottomBar.setViewPager(this.viewPager);
        this.bottomBar.setUnread(0, 20);
        this.bottomBar.setUnread(1, 1001);
        this.bottomBar.bottomItems.get(2).showNotify();
        this.bottomBar.bottomItems.get(3).setMsg("NEW");
    }

    public void bindViews() {
        this.viewPager = this.findViewById(R.id.vp_content);
        this.bottomBar = this.findViewById(R.id.bbl);
    }

    public abstract String[] getContents();

    public abstract int getLayoutResId();

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }
}
