/*
 * Hosts a two-tab pager of favourites, a category tab and an art tab, under a SlidingTabLayout.
 * The pager adapter records each page fragment in static fields as it is made or restored, and
 * update() uses those references to reload just the page currently shown through the
 * IFragmentUpdater interface. Because the references are static they are shared by every instance
 * of this class.
 */
package com.branetia.design.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.branetia.design.R;
import com.branetia.design.views.SlidingTabLayout;

public class FavouriteFragments extends Fragment {

    /**
     * Static references set in instantiateItem so update() can reach the page fragments; they
     * point at whichever instance the pager holds most recently, built or restored.
     */
    private static IFragmentUpdater _art;
    private static IFragmentUpdater _category;
    private ViewPager pager;
    private ViewPagerAdapter adapter;
    private SlidingTabLayout tabs;

    public static FavouriteFragments getInstance() {
        return new FavouriteFragments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourites, container, false);
    }

    public void  onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.pager = view.findViewById(R.id.tabs_viewpager);
        this.tabs = view.findViewById(R.id.tabs);

        this.pager.setVisibility(View.GONE);
        this.pager.setVisibility(View.VISIBLE);


        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        this.adapter = new ViewPagerAdapter(getChildFragmentManager());
        this.pager.setAdapter(this.adapter);

        this.tabs.setDistributeEvenly(true);
        // Every tab uses the same indicator colour whatever its position.
        this.tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.toolbar_bottom);
            }
        });
        // Bound after setAdapter so the tabs can read their titles from getPageTitle.
        this.tabs.setViewPager(this.pager);
    }

    /**
     * Implemented by both page fragments so update() can refresh either one without knowing its
     * class.
     */
    public interface IFragmentUpdater {
        void update();
    }

    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private CharSequence[] Titles = new CharSequence[]{"CATEGORIES", "NAIL ART"};
        /**
         * Must match the length of Titles, since getPageTitle indexes that array for each position
         * below this count.
         */
        private int Numboftabs = 2;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            Fragment mFragment;
            // Position 0 is the favourites-only category list and every other position is the
            // favourite art list.
            if (position == 0) {
                mFragment = CategoriesFragment.getInstance(true);
                _category = (IFragmentUpdater) mFragment;
            } else  {
                mFragment = FavArtFragment.getInstance();
                _art = (IFragmentUpdater) mFragment;
            }
            return mFragment;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored from saved state skip getItem, so the references follow what is shown.
            Object mFragment = super.instantiateItem(container, position);
            if (position == 0) {
                _category = (IFragmentUpdater) mFragment;
            } else {
                _art = (IFragmentUpdater) mFragment;
            }
            return mFragment;
        }

        public CharSequence getPageTitle(int position) {
            return this.Titles[position];
        }

        public int getCount() {
            return this.Numboftabs;
        }
    }

    public void update() {

        // Before onViewCreated there is no pager and so no current page to refresh.
        if (this.pager == null)
            return;

        // Only the visible page is reloaded, and the other keeps what it last loaded.
        if (pager.getCurrentItem() == 0) {
            if (_category != null) {
                _category.update();
            }
        } else if (pager.getCurrentItem() == 1) {
            if (_art != null) {
                _art.update();
            }
        }
    }
}
