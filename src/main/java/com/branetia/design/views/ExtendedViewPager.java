package com.branetia.design.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The image pager. A drag turns the page only when the TouchImageView under it can pan no
 * further that way: ViewPager asks its children's canScrollHorizontally, which TouchImageView
 * answers while zoomed.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, Class<? extends PageTransformer> transformer)
            throws InstantiationException, IllegalAccessException {
        setPageTransformer(reverseDrawingOrder, transformer.newInstance());
    }
}
