/*
 * Shows category tiles in a grid, listing either every category or only favourites according to a
 * flag passed through the fragment's arguments. onViewCreated reads that flag, binds a
 * CategoryAdapter to the shared mItems list and starts a LoadCatAsync, and update() starts a fresh
 * load once the adapter exists. Each load refills mItems from the app's database helper in the
 * background, then passes the list to the adapter, with the ViewSwitcher flipped before and after.
 */
package com.branetia.design.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.branetia.design.App;
import com.branetia.design.R;
import com.branetia.design.adapter.CategoryAdapter;
import com.branetia.design.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends Fragment implements FavouriteFragments.IFragmentUpdater {

    private final List<CategoryItem> mItems = new ArrayList<>();
    private GridView mGridView;
    private ViewSwitcher mViewSwitcher;
    private CategoryAdapter mAdapter;
    private LoadCatAsync mAsync;

    private boolean mFavourite = false;

    /**
     * The flag travels in the arguments bundle under the key "favourite" so the framework restores
     * it with the fragment, and onViewCreated reads it back from there.
     */
    public static CategoriesFragment getInstance(boolean Fav) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle b = new Bundle();
        b.putBoolean("favourite", Fav);
        fragment.setArguments(b);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mGridView = view.findViewById(R.id.gd_category);
        this.mViewSwitcher = view.findViewById(R.id.vs_empty);

        // Without arguments, as when the fragment is made by its no-arg constructor, mFavourite
        // stays false and the full category list loads.
        if (getArguments() != null) {
            mFavourite = getArguments().getBoolean("favourite", false);
        }

        TextView tvEmpty = view.findViewById(R.id.tv_empty);
        tvEmpty.setText(mFavourite ? "No Favourite Category Added yet" : "No Category found :( ");

        this.mGridView.setEmptyView(this.mViewSwitcher);
        // The adapter is given the same mItems list that LoadCatAsync later clears and refills.
        this.mAdapter = new CategoryAdapter(getActivity(), mItems);
        this.mGridView.setAdapter(this.mAdapter);
        this.mAsync = new LoadCatAsync();
        this.mAsync.execute();
    }

    public void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so a load still running does not touch the
        // adapter or switcher after the fragment is destroyed.
        if (this.mAsync != null && this.mAsync.getStatus() != AsyncTask.Status.FINISHED) {
            this.mAsync.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void update() {

        // Before onViewCreated there is no adapter or view to refresh, and the first load starts
        // there anyway.
        if (this.mAdapter == null)
            return;

        // A new task is needed on each refresh because an AsyncTask instance can only be executed
        // once.
        this.mAsync = new LoadCatAsync();
        this.mAsync.execute();
    }

    private class LoadCatAsync extends AsyncTask<Void, Integer, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the switcher's first child while loading, and onPostExecute switches to the
            // second.
            CategoriesFragment.this.mViewSwitcher.setDisplayedChild(0);
        }

        protected Void doInBackground(Void... params) {
            CategoriesFragment.this.mItems.clear();
            if (mFavourite) {
                CategoriesFragment.this.mItems.addAll(App.getInstance().getDBHelper().getFavCategories());
            } else {
                CategoriesFragment.this.mItems.addAll(App.getInstance().getDBHelper().getAllCategories());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            CategoriesFragment.this.mViewSwitcher.setDisplayedChild(1);
            if (CategoriesFragment.this.mItems != null) {
                CategoriesFragment.this.mAdapter.updateContent(CategoriesFragment.this.mItems);
            }
        }
    }
}
