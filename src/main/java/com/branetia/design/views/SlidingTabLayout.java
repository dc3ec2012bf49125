/*
 * Keeps a horizontally scrolling strip of text tabs in step with a ViewPager in both directions.
 * setViewPager builds one tab per adapter page, a tab click sets the pager's current item, and the
 * pager's page-selected callback marks the matching tab selected. dispatchDraw then paints an
 * underline under the tab at the pager's current item, so both a pager and a colorizer must be set
 * before anything is drawn.
 */
package com.branetia.design.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.branetia.design.common.Utils;

/**
 * A row of tabs for a ViewPager: one tab per page, titled from the adapter's getPageTitle. A tap
 * on a tab selects its page; the selected tab is underlined in the colorizer's colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Picks the underline colour for the tab at a position; it is asked on each draw, so the
     * colour can differ per page.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The scroll view's single child, holding the tabs in adapter order, so a child's index equals
     * its page position.
     */
    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mViewPager;
    private TabColorizer mTabColorizer;
    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width, which evenly distributed tabs need
        // for their weights to share it.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        invalidate();
    }

    /**
     * The pager must already have its adapter, and setDistributeEvenly must be called first, since
     * both are read only while the tabs are built here.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears tabs from an earlier pager so the child index keeps matching the page position.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = Utils.convertToPixels(getContext(), 14);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // Copied to a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Evenly means zero width with weight 1, which splits the strip equally: three tabs
            // each take a third. Otherwise each tab is as wide as its title.
            mTabStrip.addView(tab, mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Marks the starting page, since onPageSelected fires only on later changes.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        // Redraws so that dispatchDraw moves the underline to the new page.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mViewPager == null || mTabColorizer == null) {
            return;
        }
        int position = mViewPager.getCurrentItem();
        // Null when the position has no tab, as with an empty adapter, and then nothing is drawn.
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            mIndicatorPaint.setColor(mTabColorizer.getIndicatorColor(position));
            // A band 3 units high (converted by Utils) along the bottom edge, spanning the tab
            // from left to right; it jumps with the selected page rather than following the drag.
            canvas.drawRect(tab.getLeft(), getHeight() - Utils.convertToPixels(getContext(), 3), tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
