/*
 * Hosts the progress charts as seven swipeable pages under a tab strip, opening on the page whose
 * index arrives in the "TabIndex" extra of the launching intent. The pager gets its pages from
 * ViewPagerAdapterCharts, built with the tab titles and count. The sliding tabs are bound to the
 * pager last, after its adapter and current page are set.
 */
package com.telvirex.es.fivebyfive.Graph;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telvirex.es.fivebyfive.Google.SlidingTabLayout;
import com.telvirex.es.fivebyfive.R;

public class MultiLineChartActivity extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager pager;
    ViewPagerAdapterCharts adapter;
    SlidingTabLayout tabs;
    /**
     * Seven labels, one for each of the Numboftabs pages.
     */
    CharSequence Titles[] = {"All", "SQ", "BP", "DL", "OP", "BR", "BW"};
    int Numboftabs = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_chart_activity);

        Bundle extra = getIntent().getExtras();
        // Reads the starting page; getInt gives 0 when the key is absent, so the first page is
        // shown.
        int tabIndex = extra.getInt("TabIndex");

        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));

        this.setTitle("Progress charts");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        adapter = new ViewPagerAdapterCharts(getSupportFragmentManager(), Titles, Numboftabs);

        pager = (ViewPager) findViewById(R.id.pager);
        // With seven pages, a limit of 6 keeps every other chart page alive while swiping, so none
        // is rebuilt.
        pager.setOffscreenPageLimit(6);

        pager.setAdapter(adapter);
        pager.setCurrentItem(tabIndex);

        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }

        });

        tabs.setViewPager(pager);


    }
}
