// Stand-in for Google's SlidingTabLayout sample (served by no registry): hands its calls on to
// Material's TabLayout.
package com.telvirex.es.fivebyfive.Google;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** Tabs titled from a ViewPager's adapter, following the pager, with an indicator colour per tab. */
public class SlidingTabLayout extends TabLayout {

    /** Gives the indicator colour of the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True: the tabs share the width equally; false: they keep their own width and scroll. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        setTabMode(distributeEvenly ? MODE_FIXED : MODE_SCROLLABLE);
        setTabGravity(GRAVITY_FILL);
    }

    /**
     * The colour switches only on selection, unlike the Google sample, which blends neighbouring
     * tab colours while the pager scrolls.
     */
    public void setCustomTabColorizer(final TabColorizer colorizer) {
        setSelectedTabIndicatorColor(colorizer.getIndicatorColor(Math.max(0, getSelectedTabPosition())));
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                setSelectedTabIndicatorColor(colorizer.getIndicatorColor(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
