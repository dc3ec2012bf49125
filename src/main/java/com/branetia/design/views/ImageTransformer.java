package com.branetia.design.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages fade and shrink a little as they slide away from the middle of the pager.
 */
public class ImageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - offset * 0.15f;
        page.setAlpha(1f - offset * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
