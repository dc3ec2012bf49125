/*
 * Shows a swipeable, full-screen gallery of the ArtItem list passed in the launching intent,
 * starting at its "index" extra, and lets the user favourite, save, share or slideshow the current
 * image. The pager adapter and onSave both load images through Glide, from the local file once
 * downloaded or from the URL otherwise, and apply MyTransformation, which rotates the bitmap and
 * draws text on it. cIndex, kept in step by the page listener, picks the item that the menu and
 * every action work on, and refreshMenu makes onPrepareOptionsMenu redraw the Save and favourite
 * state for that item. Favourite and save changes are written through the app's database helper
 * and set onChange, so leaving the screen with back returns RESULT_OK. A Handler-posted runnable
 * turns pages for the slideshow until it reaches the last page or the user taps once.
 */
package com.branetia.design;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.snackbar.Snackbar;
import com.branetia.design.common.DBUtil;
import com.branetia.design.common.Utils;
import com.branetia.design.model.ArtItem;
import com.branetia.design.views.ExtendedViewPager;
import com.branetia.design.views.ImageTransformer;
import com.branetia.design.views.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DesignImageActivity extends AppCompatActivity
        implements GestureDetector.OnDoubleTapListener {
    /**
     * Replaced in onCreate by the intent's "list" extra; the adapter and the menu read this list
     * by index.
     */
    private List<ArtItem> items = new ArrayList<>();
    /**
     * Position of the shown page; the menu, favourite and save actions all index items with it.
     */
    private int cIndex = 0;
    private ExtendedViewPager pager;
    /**
     * Bold typeface passed to Utils.writeTextOnDrawable by MyTransformation, so it must be set
     * before the adapter starts loading images.
     */
    Typeface tf;
    private MyPagerAdapter adapter;
    private Toolbar mToolbar;
    private View mAds;
    private SdkImpl sdk;
    /**
     * Set once a favourite or save has reached the database, so onBackPressed can report the
     * change to the caller.
     */
    private boolean onChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mAds = findViewById(R.id.ads);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sdk = SdkImpl.newInstance(this);
        Intent i = getIntent();
        // The extra defaults to 0, so the gallery opens on the first image when no index is given.
        cIndex = i.getIntExtra("index", 0);
        items = i.getParcelableArrayListExtra("list");

        // Created before the adapter is attached because page loads read tf inside
        // MyTransformation.
        tf = Typeface.create("Helvetica", Typeface.BOLD);
        pager = findViewById(R.id.pager);
        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The new page becomes the current item before updateViews refreshes the title and
                // the menu from it.
                cIndex = position;
                updateViews();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Title is one-based position over total; for example, index 2 in a list of 10 gives
        // "3/10".
        mToolbar.setTitle((cIndex + 1) + "/" + adapter.getCount());
        pager.setCurrentItem(cIndex);
        try {
            // ExtendedViewPager takes the transformer as a class; any exception it throws is
            // printed and creation goes on.
            pager.setPageTransformer(true, ImageTransformer.class);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final View decorView = getWindow().getDecorView();

        // Dim the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hideNavigationBar();

            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                }
            });
        }
        // Invalidates the menu so the Save and favourite entries match the starting item.
        refreshMenu();
    }

    /**
     * Switches the system bars to low-profile mode on API 14 and later; any exception is ignored,
     * so the bars simply stay as they are.
     */
    private void hideNavigationBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return;
        // Puts the system bars into low profile mode.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } catch (Exception e) {
        }
    }

    /**
     * Slideshow step: moves one page forward and posts itself again 5 seconds later; on reaching
     * the end it shows the bars again and stops. With 3 items started on page 0, it shows page 1,
     * then page 2, and on the next run i is 3, which is not less than 3, so it stops.
     */
    private Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            int i = pager.getCurrentItem();
            i = i + 1;
            if (i >= adapter.getCount()) {
                showTitle();
                mPlayHandler.removeCallbacks(mPlayRunnable);
                return;
            }
            pager.setCurrentItem(i, true);
            mPlayHandler.postDelayed(mPlayRunnable, 5 * 1000);
        }
    };
    /**
     * Created on the thread that builds the activity, so the slideshow runnable runs on the UI
     * thread and may touch the pager.
     */
    private Handler mPlayHandler = new Handler();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Warns once per creation when offline; the indefinite snackbar stays until Ok is pressed.
        if (!DBUtil.isOnline(this)) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.ads), "No Internet Connection!!\nYou can see only cached/saved images",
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

    /**
     * Both double-tap callbacks return false, so they do not consume the event.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Each TouchImageView forwards its taps here, so a single tap stops any slideshow and brings
     * back the ads view and the action bar.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mPlayHandler.removeCallbacks(mPlayRunnable);
        showTitle();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sends RESULT_OK only after a favourite or save has changed data, so the caller can
        // reload just then.
        if (onChange) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void refreshMenu() {
        ActivityCompat.invalidateOptionsMenu(this);
    }

    /**
     * Runs after each refreshMenu; returning false when the list is empty keeps the menu from
     * showing. A downloaded item shows a disabled "Saved" entry, and a favourite shows the liked
     * icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (items != null && items.size() != 0) {
            MenuItem favourite = menu.findItem(R.id.action_favourite);
            MenuItem saved = menu.findItem(R.id.action_save);
            ArtItem item = items.get(cIndex);
            if (saved != null) {
                String title = item.isDownloaded() ? "Saved" : "Save";
                saved.setTitle(title);
                saved.setEnabled(!item.isDownloaded());
            }
            boolean isFav = item.isFavorite();
            if (favourite != null) {
                favourite.setIcon(isFav ? R.drawable.ic_menu_liked : R.drawable.ic_menu_like);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image, menu);
        // Repeats the same item-state setup as onPrepareOptionsMenu, so the first menu already
        // matches the current item.
        if (items != null && items.size() != 0) {
            MenuItem favourite = menu.findItem(R.id.action_favourite);
            MenuItem saved = menu.findItem(R.id.action_save);
            ArtItem item = items.get(cIndex);
            if (saved != null) {
                String title = item.isDownloaded() ? "Saved" : "Save";
                saved.setTitle(title);
                saved.setEnabled(!item.isDownloaded());
            }
            boolean isFav = item.isFavorite();
            if (favourite != null) {
                favourite.setIcon(isFav ? R.drawable.ic_menu_liked : R.drawable.ic_menu_like);
            }
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Static, so menu handling is serialised across all instances of this activity.
     */
    private static Object mLock = new Object();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        synchronized (mLock) {
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (item.getItemId() == R.id.action_favourite) {
                onFavourite();
                return true;
            } else if (item.getItemId() == R.id.action_save) {
                onSave(true, null);
                return true;
            } else if (item.getItemId() == R.id.action_whatsapp) {
                whatsAppImage();
                return true;
            } else if (item.getItemId() == R.id.action_share) {
                shareImage();
                return true;
            } else if (item.getItemId() == R.id.action_fullScreen) {
                fullScreen();
                return true;
            } else if (item.getItemId() == R.id.action_slideshow) {
                onPlay();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike hideTitle alone, this also hides the ads view; a single tap restores both through
     * showTitle.
     */
    private void fullScreen() {
        try {
            mAds.setVisibility(View.GONE);
            hideTitle();
        } catch (Exception e) {

        }
    }

    /**
     * Counts page changes for showRandomApps: starting at 3, the first call comes on the fifth
     * page change. After that the count restarts at 1, so the call comes on every seventh change.
     */
    int count = 3;

    private void updateViews() {

        mToolbar.setTitle((cIndex + 1) + "/" + adapter.getCount());
        refreshMenu();
        if (count > 6) {
            count = 0;
            sdk.showRandomApps();
        }
        count++;
    }

    /**
     * The database result decides whether anything happens; a count of 0 leaves both the flag and
     * the menu unchanged. The new state is the negation of the item's flag read before it is
     * flipped, and it also picks the snackbar text.
     */
    private void onFavourite() {
        ArtItem item = items.get(cIndex);
        long favCount = App.getInstance().getDBHelper().updateAsFavMedia(item);
        if (favCount > 0) {
            onChange = true;
            boolean isFav = !item.isFavorite();
            items.get(cIndex).setFavorite(isFav);
            refreshMenu();
            Snackbar.make(findViewById(R.id.ads), isFav ? "Image added as favourite" : "Image removed from favourite",
                    Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Captures the current item when called, so the save still applies to that item even if the
     * user pages away before Glide finishes loading. If Utils.onSave returns null, nothing else
     * happens and the listener is not called. A database count of 0 skips the path update, the
     * message and onChange, but the listener still receives the file.
     */
    private void onSave(final boolean showMsg, final ISaveListener listener) {
        final ArtItem item = items.get(cIndex);
        Glide.with(this).load(item.isDownloaded() ? new File(item.getLocalPath()) :
                item.getImageUrl()).asBitmap().
                transform(new MyTransformation(this, item.getRotation())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                final File file = Utils.onSave(item, resource);
                if (file == null) {
                    return;
                }
                long savedCount = App.getInstance().getDBHelper().updateAsSavedMedia(item.getId(), file.getAbsolutePath());
                if (savedCount > 0) {
                    // Storing the local path marks the item as downloaded, so the refreshed menu
                    // shows a disabled "Saved" entry and later loads read the file.
                    item.setLocalPath(file.getAbsolutePath());
                    refreshMenu();
                    final boolean isDownloaded = item.isDownloaded();
                    if (showMsg) {
                        Snackbar.make(findViewById(R.id.ads), isDownloaded ? "Image Saved :" + file.getAbsolutePath() : "Image not saved",
                                Snackbar.LENGTH_LONG).show();
                    }

                    onChange = true;
                }
                if (listener != null) {
                    listener.onSaved(file);
                }
            }
        });
    }

    /**
     * Callback run with the written file after a save, used by the share actions to send the
     * image.
     */
    private interface ISaveListener {
        void onSaved(File file);
    }

    private class MyTransformation extends BitmapTransformation {
        int rotation;

        public MyTransformation(Context context, int rotation) {
            super(context);
            this.rotation = rotation;
        }

        /**
         * Rotates first, then writes the text; if writing the text returns null, the untransformed
         * input is returned, rotation included.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap bitmap = getOrientedBitmap(toTransform, rotation);
            Bitmap result = Utils.writeTextOnDrawable(bitmap, tf);
            return result != null ? result : toTransform;
        }

        @Override
        public String getId() {
            return "com.branetia.blouse.design.woman.app";
        }
    }

    /**
     * Rotation 0 returns the same bitmap. Otherwise it returns a filtered, rotated copy, so 90 on
     * a 400x300 bitmap gives 300x400. If memory runs out, it returns the input unrotated.
     */
    private static Bitmap getOrientedBitmap(Bitmap bitmap, int rotation) {
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        Bitmap oriented;
        try {
            oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            oriented = bitmap;
        }
        return oriented;
    }

    /**
     * Saves without a message, then sends the file through the app's FileProvider authority
     * (package name plus ".fileprovider") to one fixed package. The read grant lets the receiver
     * open the content URI, and if no activity in that package handles the intent, nothing is
     * shown.
     */
    private void whatsAppImage() {
        try {
            onSave(false, new ISaveListener() {
                @Override
                public void onSaved(File file) {
                    // A missing or failed file ends the action silently.
                    if (file == null || !file.exists()) {
                        return;
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DesignImageActivity.this, getPackageName() + ".fileprovider", file));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setType("image/jpeg");
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same save-then-send flow as whatsAppImage, but it lets the user pick the target from a
     * chooser; any exception while building or starting the intent is swallowed.
     */
    private void shareImage() {
        onSave(false, new ISaveListener() {
            @Override
            public void onSaved(File file) {

                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DesignImageActivity.this, getPackageName() + ".fileprovider", file));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/jpeg");
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * On the last page there is nothing to advance to, so it only restores the bars. Offline, the
     * slideshow starts only after the user presses Ok on the warning, because uncached images may
     * be skipped. Removing pending callbacks before posting keeps a single slideshow chain
     * running, and the first step comes after 2 seconds.
     */
    private void onPlay() {
        if (pager.getCurrentItem() >= adapter.getCount() - 1) {
            showTitle();
            return;
        }
        if (!DBUtil.isOnline(this)) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.ads), "No Internet Connection,While Slide-show some images may skip if not cached/saved",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    mAds.setVisibility(View.GONE);
                    hideTitle();
                    mPlayHandler.removeCallbacks(mPlayRunnable);
                    mPlayHandler.postDelayed(mPlayRunnable, 2 * 1000);
                }
            });
            snackbar.show();
            return;
        }
        mAds.setVisibility(View.GONE);
        hideTitle();
        mPlayHandler.removeCallbacks(mPlayRunnable);
        mPlayHandler.postDelayed(mPlayRunnable, 2 * 1000);
    }

    /**
     * Restores the ads view and the action bar; exceptions, such as a missing action bar, are
     * ignored.
     */
    private void showTitle() {
        try {
            mAds.setVisibility(View.VISIBLE);
            if (!getSupportActionBar().isShowing()) {
                getSupportActionBar().show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hides only the action bar; the ads view is left to the caller.
     */
    private void hideTitle() {
        try {
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds one page per list item and returns the page view itself as the key object, which is
     * why isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // With a root given, inflate attaches the row to the new LinearLayout and returns that
            // layout, so frame is the wrapper that gets added to the pager.
            View frame = getLayoutInflater().inflate(R.layout.row_image, new LinearLayout(DesignImageActivity.this));
            final TouchImageView img = frame.findViewById(R.id.imgZoomView);
            img.setOnDoubleTapListener(DesignImageActivity.this);
            // A per-position transition name lets a shared-element transition match this image to
            // the view that opened it.
            ViewCompat.setTransitionName(img, "fullView" + position);
            final ArtItem item = items.get(position);
            final ViewSwitcher viewSwitcher = frame.findViewById(R.id.viewSwicher);
            // Child 1 stays shown until the bitmap arrives, then child 0 (the image) replaces it.
            viewSwitcher.setDisplayedChild(1);
            Glide.with(DesignImageActivity.this).load(item.isDownloaded() ? new File(item.getLocalPath()) :
                    item.getImageUrl()).asBitmap().
                    transform(new MyTransformation(DesignImageActivity.this, item.getRotation())).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        img.setImageBitmap(resource);
                    }
                    viewSwitcher.setDisplayedChild(0);
                }
            });
            ((ViewPager) container).addView(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return frame;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returning null saves no adapter state; pages are rebuilt from items.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Stops the slideshow before teardown so the runnable cannot touch the destroyed pager,
     * releases the sdk instance and clears low-profile mode. Any exception is ignored so
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            mPlayHandler.removeCallbacks(mPlayRunnable);
            sdk.destroyInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                View decorView = getWindow().getDecorView();
                showTitle();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
