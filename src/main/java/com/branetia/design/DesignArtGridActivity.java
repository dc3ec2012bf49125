/*
 * Shows one category's art items in a grid, under a collapsing header with a backdrop image and a
 * favourite button. onCreate reads the category from the intent, binds an adapter to mItems, loads
 * the backdrop and starts LoadCatAsync. That task queries DBHelper on a worker thread and hands
 * non-empty results to the adapter on the main thread. A successful favourite toggle sets
 * isChanged, which makes leaving the screen report RESULT_OK. The SdkImpl instance is created in
 * onCreate and released in onDestroy.
 */
package com.branetia.design;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.branetia.design.adapter.ArtItemAdapter;
import com.branetia.design.common.DBUtil;
import com.branetia.design.model.ArtItem;
import com.branetia.design.model.CategoryItem;
import com.branetia.design.views.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public abstract class DesignArtGridActivity extends AppCompatActivity {
    private ExpandableHeightGridView mGridView;
    private ArtItemAdapter mAdapter;
    private LoadCatAsync mAsync;
    private FloatingActionButton mFab;
    private CategoryItem item;
    /**
     * Set only after a favourite toggle the database accepted and never reset, so any such toggle
     * makes the screen report RESULT_OK when it closes.
     */
    private boolean isChanged = false;
    /**
     * The adapter is created with this initially empty list; LoadCatAsync later replaces the field
     * with the database result on its worker thread.
     */
    private List<ArtItem> mItems = new ArrayList<ArtItem>();
    private SdkImpl _sdk;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation goes through onBackPressed so it reports the same result as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        if (isChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artgrid);
        _sdk = SdkImpl.newInstance(this);

        Intent in = getIntent();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The category comes from the "cat" extra; loadBackdrop, loadItems and the FAB icon
        // dereference it without a null check.
        item = in.getParcelableExtra("cat");
        mGridView = findViewById(R.id.gd_category);
        mFab = findViewById(R.id.fab);

        mGridView.setExpanded(true);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        if (null != item && null != item.getName()) {
            collapsingToolbar.setTitle(item.getName());
        }

        // Returning true consumes every touch on the collapsing toolbar, so the toolbar's own
        // touch handling never runs.
        collapsingToolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mAdapter = new ArtItemAdapter(this, mItems);
        mGridView.setAdapter(mAdapter);
        loadBackdrop();
        loadItems();
        mFab.setImageResource(item.isFavorite() ? R.drawable.ic_menu_liked : R.drawable.ic_menu_like);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFavourite();
            }
        });
    }

    private void updateFavourite() {
        // The database call receives the item with its old flag. Only a positive count flips the
        // local flag. For example, a non-favourite whose update returns 1 becomes favourite and
        // shows "added". With a result of 0 the flag stays unchanged and the icon is redrawn as it
        // was.
        long isUpdated = App.getInstance().getDBHelper().updateAsFavCategory(item);
        if (isUpdated > 0) {
            boolean isFav = !item.isFavorite();
            item.setFavorite(isFav);
            isChanged = true;
            Snackbar.make(findViewById(R.id.main_content), isFav ? "Category added as favourite" : "Category removed from favourite", Snackbar.LENGTH_SHORT).show();
        }

        mFab.setImageResource(item.isFavorite() ? R.drawable.ic_menu_liked : R.drawable.ic_menu_like);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // When offline, the snackbar stays until the user taps Ok, because LENGTH_INDEFINITE never
        // times out.
        if (!DBUtil.isOnline(this)) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content),
                    "No Internet Connection!!" +
                            "\nYou can see only cached/saved images",
                    Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
    }

    private void loadBackdrop() {
        final ImageView imageView = findViewById(R.id.backdrop);
        ViewCompat.setTransitionName(imageView, "image");

        // Two-stage load. The thumbnail is fetched as a bitmap and shown at once, then the theme
        // image replaces it, using the thumbnail as its placeholder. dontAnimate makes that swap
        // happen without a transition.
        Glide.with(this).load(item.getThumb())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(bitmap);

                        Glide.with(DesignArtGridActivity.this)
                                .load(item.getThemeImage())
                                .placeholder(new BitmapDrawable(getResources(), bitmap))
                                .dontAnimate()
                                .into(imageView);
                    }
                });
    }

    private void loadItems() {
        // A fresh task is created on each call because an AsyncTask instance can run only once;
        // mAsync keeps the latest one so onDestroy can cancel it.
        mAsync = new LoadCatAsync();
        mAsync.execute();
    }

    @Override
    public void onDestroy() {
        _sdk.destroyInstance();
        // Only an unfinished task is cancelled; passing true also interrupts a running
        // doInBackground.
        if (mAsync != null && mAsync.getStatus() != AsyncTask.Status.FINISHED) {
            mAsync.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 returning RESULT_OK reloads the grid and then shows random apps
        // through the SDK.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            loadItems();
            _sdk.showRandomApps();
        }
    }

    private class LoadCatAsync extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This runs on a worker thread. The list is cleared and then replaced by the result
            // the DB helper returns for the category name.
            mItems.clear();
            String selectedCategory = item.getName();
            mItems = App.getInstance().getDBHelper().getMediaByCategoriesId(selectedCategory, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A null or empty result is not passed on, so the adapter keeps whatever it showed
            // before.
            if (mItems != null && mItems.size() > 0) {
                mAdapter.updateContent(mItems);
            }
        }
    }
}
