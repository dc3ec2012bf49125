/*
 * Exercises the full-screen image viewer opened from Tribal's grid: paging with its toolbar count,
 * zoom and tap handling, full screen and slideshow with the bars and ads, favourite and save from
 * the menu, sharing the saved copy, and the banner. Each test starts the app through open or
 * tapImage. The helpers below find the page on screen, send taps at chosen times, and advance the
 * main looper's clock so that delayed work runs.
 */
package com.branetia.design;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.branetia.design.common.Utils;
import com.branetia.design.db.DBHelper;
import com.branetia.design.model.ArtItem;
import com.branetia.design.views.TouchImageView;
import com.branetia.tattoo.art.design.app.ArtGridActivity;
import com.branetia.tattoo.art.design.app.ImageActivity;
import com.branetia.tattoo.art.design.app.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

public class ImageViewerTest extends AppTestBase {
    /**
     * Set by open, together with toolbar and pager, for the test that follows.
     */
    private ImageActivity viewer;
    private Toolbar toolbar;
    private ViewPager pager;

    /**
     * Opens Tribal's image at the index, from the categories and the category's grid.
     */
    private void open(int index) throws Exception {
        // Grid index 0 is image 10, index 1 is image 11, and index 2 is image 13.
        viewer = next(tapImage(index), ImageActivity.class);
        toolbar = viewer.findViewById(R.id.toolbar);
        pager = viewer.findViewById(R.id.pager);
        // The drawable arrives after the screen opens, so tests wait for it before touching the
        // image.
        waitFor(() -> shown().getDrawable() != null);
    }

    /**
     * Taps Tribal's image at the index in the category's grid, reached from the categories.
     */
    private ArtGridActivity tapImage(int index) throws Exception {
        MainActivity main = startApp(catalogue());
        cell(main, 0).performClick();
        ArtGridActivity detail = next(main, ArtGridActivity.class);
        cell(detail, index).performClick();
        return detail;
    }

    /**
     * Reads the stream's first bytes, which a PNG file begins with, and closes it.
     */
    private static void assertPng(InputStream stream) throws Exception {
        byte[] head = new byte[4];
        try (InputStream in = stream) {
            // A single read of four bytes; a short read would leave zeros and fail the check.
            in.read(head);
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void opensAtTheTappedImageAndPagesWithTheTitle() throws Exception {
        open(1);
        assertEquals(1, pager.getCurrentItem());
        // The title is the page position plus one over the count, so position 1 of 3 reads "2/3".
        assertEquals("2/3", toolbar.getTitle().toString());
        assertNotNull(shown().getDrawable());
        pager.setCurrentItem(2);
        assertEquals("3/3", toolbar.getTitle().toString());
        // The transformer fades the pages beside the shown one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page sits at offset 0 and keeps alpha 1, while a neighbour at offset 1
            // gets 1 - 1 * 0.5 = 0.5.
            assertEquals(page.getLeft() == pager.getScrollX() ? 1f : 0.5f, page.getAlpha(), 0.01f);
        }
    }

    @Test
    public void doubleTapZoomsSoADragPansAndASingleTapBringsTheBarsBack() throws Exception {
        open(0);
        TouchImageView image = shown();
        // At fit nothing runs past the edges, so the pager would take a drag.
        assertFalse(image.canScrollHorizontally(-1));
        shadowOf(viewer).clickMenuItem(R.id.action_fullScreen);
        assertFalse(viewer.getSupportActionBar().isShowing());
        // Full screen hides both the action bar and the ads area.
        assertEquals(View.GONE, viewer.findViewById(R.id.ads).getVisibility());

        long time = SystemClock.uptimeMillis();
        tap(image, time);
        // Two taps 100 ms apart make a double tap. The viewer leaves it unconsumed, so the image
        // zooms to 2.5 at the centre and runs past both sides, while the bars stay hidden.
        tap(image, time + 100);
        assertTrue(image.canScrollHorizontally(-1) && image.canScrollHorizontally(1));
        assertFalse(viewer.getSupportActionBar().isShowing());

        // Waits out the double-tap window so that the next tap is confirmed as a single tap, which
        // brings the bars and ads back.
        idleFor(1000);
        tap(image, SystemClock.uptimeMillis());
        idleFor(1000);
        assertTrue(viewer.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ads).getVisibility());
    }

    @Test
    public void slideshowTurnsEveryFiveSecondsAndStopsOnTheLastPage() throws Exception {
        open(0);
        setOnline(true);
        shadowOf(viewer).clickMenuItem(R.id.action_slideshow);
        assertFalse(viewer.getSupportActionBar().isShowing());
        // The first turn lands within the first 2 seconds and the second at 7 seconds: at 6.9
        // seconds the page is still 1, and 100 ms later it is 2.
        idleFor(2000);
        assertEquals(1, pager.getCurrentItem());
        idleFor(4900);
        assertEquals(1, pager.getCurrentItem());
        idleFor(100);
        assertEquals(2, pager.getCurrentItem());
        // Five more seconds on the last page end the show: the bars and ads return and no further
        // turn happens.
        idleFor(5000);
        assertTrue(viewer.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ads).getVisibility());
    }

    @Test
    public void aTapStopsTheSlideshow() throws Exception {
        open(0);
        setOnline(true);
        shadowOf(viewer).clickMenuItem(R.id.action_slideshow);
        // The tap stops the show at once, so 10 seconds later the pager is still on the first page
        // and the bar is shown.
        tap(shown(), SystemClock.uptimeMillis());
        idleFor(10000);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(viewer.getSupportActionBar().isShowing());
    }

    @Test
    public void favouriteIsMarkedAndKept() throws Exception {
        open(1);
        shadowOf(viewer).clickMenuItem(R.id.action_favourite);
        // Runs the posted menu refresh so that the heart icon shows the new state.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem heart = toolbar.getMenu().findItem(R.id.action_favourite);
        assertEquals(R.drawable.ic_menu_liked, shadowOf(heart.getIcon()).getCreatedFromResId());
        // Image 11 is the one on page 1.
        assertEquals(11, new DBHelper(app).getFavouriteMedia().get(0).getId());
    }

    @Test
    public void saveWritesThePngAndTheMenuReadsSaved() throws Exception {
        open(1);
        Menu menu = toolbar.getMenu();
        assertEquals("Save", menu.findItem(R.id.action_save).getTitle().toString());
        shadowOf(viewer).clickMenuItem(R.id.action_save);
        // The save runs in the background, and the item turning disabled marks it as done.
        waitFor(() -> !menu.findItem(R.id.action_save).isEnabled());
        // The file name joins the category name and the image id, so Tribal's image 11 is saved as
        // Tribal11.png.
        File saved = new File(Utils._BASE_PATH, "Tribal11.png");
        assertPng(new FileInputStream(saved));
        assertEquals("Saved", menu.findItem(R.id.action_save).getTitle().toString());
        assertFalse(menu.findItem(R.id.action_save).isEnabled());
        // Index 1 of Tribal's images is image 11, whose saved path the store keeps.
        ArtItem kept = new DBHelper(app).getMediaByCategoriesId("Tribal", false).get(1);
        assertTrue(kept.isDownloaded());
        assertEquals(saved.getAbsolutePath(), kept.getLocalPath());
    }

    @Test
    public void shareAndWhatsAppSendTheSavedFile() throws Exception {
        // Tapped before the image has loaded, on a device without WhatsApp: the saved copy arrives
        // after the tap has returned, and the send does nothing.
        ArtGridActivity detail = tapImage(0);
        // Makes a start that no installed activity answers fail, as on a device that lacks the
        // target app.
        shadowOf(app).checkActivities(true);
        // The activity is only created, so the menu click below lands before the screen starts and
        // before the image loads.
        ActivityController<ImageActivity> opening = Robolectric.buildActivity(ImageActivity.class, shadowOf(detail).getNextStartedActivity()).create();
        viewer = opening.get();
        shadowOf(viewer).clickMenuItem(R.id.action_whatsapp);
        opening.start().postCreate(null).resume().visible();
        toolbar = viewer.findViewById(R.id.toolbar);
        waitFor(() -> !toolbar.getMenu().findItem(R.id.action_save).isEnabled());
        // The late send started nothing, since no activity answers it.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        shadowOf(app).checkActivities(false);

        shadowOf(viewer).clickMenuItem(R.id.action_share);
        // Sharing waits on the saved copy, so the chooser shows up later.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The grant lets the receiving app read the content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertPng(viewer.getContentResolver().openInputStream(stream));

        shadowOf(viewer).clickMenuItem(R.id.action_whatsapp);
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent whatsApp = shadowOf(viewer).getNextStartedActivity();
        // This send is addressed by package and carries the same Uri as the share.
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(stream, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void bannerHoldsTheAppnextViewWhileItsIdIsSet() throws Exception {
        open(0);
        View banner = viewer.findViewById(R.id.ads).findViewById(R.id.ad_banner);
        // While the banner id is set, the ads area holds the library's banner view, and it is
        // visible.
        assertTrue(banner instanceof com.appnext.banners.BannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    private TouchImageView shown() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page on screen is the one whose left edge equals the pager's scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.imgZoomView);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void tap(View view, long time) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Sends a down and an up at the centre, 10 ms apart, at the given time, so that tests can
        // space taps to read as a double tap or a single one.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, running messages posted with delays up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
