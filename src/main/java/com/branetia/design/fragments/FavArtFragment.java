/*
 * Shows the user's favourite art images in a grid, with an empty-state message when there are
 * none. onViewCreated binds an ArtItemAdapter and starts LoadCatAsync, and update() runs the same
 * load again once the adapter exists. Each load fetches the favourite media from the app's
 * database helper in the background, then flips the ViewSwitcher and hands the fetched list to the
 * adapter.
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
import com.branetia.design.adapter.ArtItemAdapter;
import com.branetia.design.model.ArtItem;

import java.util.ArrayList;
import java.util.List;

public class FavArtFragment extends Fragment implements FavouriteFragments.IFragmentUpdater {

    /**
     * Not final, because each load replaces this reference with the list returned by the database
     * helper.
     */
    private List<ArtItem> mItems = new ArrayList<>();
    private GridView mGridView;
    private ViewSwitcher mViewSwitcher;
    private ArtItemAdapter mAdapter;
    private LoadCatAsync mAsync;

    public static FavArtFragment getInstance() {
        return new FavArtFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mGridView = view.findViewById(R.id.gd_category);
        this.mViewSwitcher = view.findViewById(R.id.vs_empty);
        this.mGridView.setEmptyView(this.mViewSwitcher);

        TextView tvEmpty = view.findViewById(R.id.tv_empty);
        tvEmpty.setText("No Favourite Image Added yet");

        this.mAdapter = new ArtItemAdapter(getActivity(), this.mItems);
        this.mGridView.setAdapter(this.mAdapter);
        this.mAsync = new LoadCatAsync();
        this.mAsync.execute();
    }

    public void onDestroy() {
        // Cancelling an unfinished load keeps onPostExecute from running after the fragment is
        // destroyed.
        if (this.mAsync != null && this.mAsync.getStatus() != AsyncTask.Status.FINISHED) {
            this.mAsync.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void update() {

        // With no adapter yet the view is not built, and onViewCreated will start the first load
        // itself.
        if (this.mAdapter == null)
            return;

        // An AsyncTask runs only once, so each refresh creates a new one.
        this.mAsync = new LoadCatAsync();
        this.mAsync.execute();
    }

    private class LoadCatAsync extends AsyncTask<Void, Integer, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            FavArtFragment.this.mViewSwitcher.setDisplayedChild(0);
        }

        protected Void doInBackground(Void... params) {
            // Clearing empties the list the adapter was built with before the field is pointed at
            // the freshly returned list, which onPostExecute then passes to the adapter.
            FavArtFragment.this.mItems.clear();
            FavArtFragment.this.mItems = App.getInstance().getDBHelper().getFavouriteMedia();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            FavArtFragment.this.mViewSwitcher.setDisplayedChild(1);
            FavArtFragment.this.mAdapter.updateContent(FavArtFragment.this.mItems);
        }
    }
}
