// Stand-in for the SlidingMenu library's SlidingFragmentActivity: a support FragmentActivity that
// keeps a SlidingMenu with the behind view; the content view is shown as usual.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public void setBehindContentView(int layoutRes) {
        slidingMenu.removeAllViews();
        // The menu is never added to the window.
        getLayoutInflater().inflate(layoutRes, slidingMenu, true);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
