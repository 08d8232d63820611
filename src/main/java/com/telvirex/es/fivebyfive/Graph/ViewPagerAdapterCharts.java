/*
 * Supplies the chart pages of a ViewPager, mapping each position to a new chart fragment and
 * taking its tab title from the array passed in.
 */
package com.telvirex.es.fivebyfive.Graph;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerAdapterCharts extends FragmentPagerAdapter {

    CharSequence titles [];
    int count;

    public ViewPagerAdapterCharts(FragmentManager fm, CharSequence mTitles[], int mCount) {
        super(fm);
        this.titles = mTitles;
        // The titles array needs at least count entries, since getPageTitle indexes it by
        // position.
        count = mCount;

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 5 each pick a fixed chart, so their order here sets the tab order.
        if (position == 0) {
            return new AllChart();
        } else if (position == 1) {
            return new SquatChart();
        } else if (position == 2) {
            return new BenchChart();
        } else if (position == 3) {
            return new DeadLiftChart();
        } else if (position == 4) {
            return new OverheadPressChart();
        } else if (position == 5) {
            return new BarbellRowChart();
        } else {
            return new BodyWeightChart();
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
