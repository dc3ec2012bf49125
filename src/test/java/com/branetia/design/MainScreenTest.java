/*
 * Drives the main screen under Robolectric after startApp has launched the app on a cached
 * catalogue. It checks the category grid cells (name, count and favourite mark), the text shown
 * for an empty catalogue, the drawer's pages with their titles and back-key order, and the
 * drawer's share and link buttons. openDrawer clicks the toolbar's navigation button, and slid
 * steps the animation until the drawer settles. Every check on whether the drawer is open goes
 * through slid. Intents started by buttons are read back from the activity's shadow in start
 * order.
 */
package com.branetia.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.branetia.design.fragments.FavouriteFragments;
import com.branetia.design.model.CategoryItem;
import com.branetia.tattoo.art.design.app.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainScreenTest extends AppTestBase {

    @Test
    public void categoriesShowNameCountFavouriteMarkAndOfflineNotice() throws Exception {
        // Category 2 is marked favourite in the database before the app starts. So cell 1 ("Nail")
        // is expected to show the filled mark, and cell 0 the outline.
        App.getInstance().getDBHelper().updateAsFavCategory(new CategoryItem(2));
        MainActivity main = startApp(catalogue());
        View nail = cell(main, 1);
        assertEquals("Nail", ((TextView) nail.findViewById(R.id.tv_category_name)).getText().toString());
        assertEquals("1", ((TextView) nail.findViewById(R.id.count)).getText().toString());
        // markOf compares drawable resource ids, not pixels.
        assertEquals(R.drawable.ic_grid_fav_fill, markOf(nail));
        assertEquals(R.drawable.ic_grid_fav, markOf(cell(main, 0)));
        // The test runs offline, so a snackbar with the offline message is expected as soon as the
        // screen opens.
        TextView notice = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(notice.getText().toString().startsWith("No Internet Connection!!"));
    }

    @Test
    public void emptyCatalogueSaysSo() throws Exception {
        MainActivity main = startApp("{\"categories\":[],\"images\":[]}");
        TextView empty = main.findViewById(R.id.tv_empty);
        assertEquals("No Category found :( ", empty.getText().toString());
        assertTrue(empty.isShown());
    }

    @Test
    public void drawerPagesSetTheTitleAndBackStepsHomeThenAsksToExit() throws Exception {
        MainActivity main = startApp(catalogue());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The menu items are clicked while the drawer is open, so the next slid call can show that
        // picking a page closes it.
        openDrawer(toolbar, drawer);

        main.findViewById(R.id.lin_favourites).performClick();
        // Idling the main looper lets the fragment transaction commit before the title and the
        // content are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favourites", toolbar.getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FavouriteFragments);
        assertFalse(slid(drawer));

        main.findViewById(R.id.lin_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("About", toolbar.getTitle().toString());
        assertEquals("Version 2.0.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());

        // Turned, the screen keeps its page, its title and its way back.
        controller.recreate();
        // recreate builds a new activity instance, so the views are looked up again; the old
        // references belong to the destroyed one.
        main = (MainActivity) controller.get();
        toolbar = main.findViewById(R.id.toolbar);
        drawer = main.findViewById(R.id.drawer_layout);
        assertEquals("About", toolbar.getTitle().toString());

        openDrawer(toolbar, drawer);
        // With the drawer open, back only closes it and the About page stays.
        main.onBackPressed();
        assertFalse(slid(drawer));
        assertEquals("About", toolbar.getTitle().toString());
        // A second back from a page other than categories returns to the categories page.
        // waitForTasks lets the grid reload its two categories before the checks.
        main.onBackPressed();
        waitForTasks();
        assertEquals("Categories", toolbar.getTitle().toString());
        assertEquals(2, ((android.widget.GridView) main.findViewById(R.id.gd_category)).getAdapter().getCount());
        assertFalse(main.isFinishing());

        // On the categories page back does not finish the activity; it shows an exit dialog
        // instead.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Thanks :)", ((TextView) exit.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void drawerButtonsShareAndOpenPages() throws Exception {
        MainActivity main = startApp(catalogue());
        // Free apps shows an ad when one is loaded; none loads here.
        main.findViewById(R.id.lin_freeapps).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.btn_share_app).performClick();
        // Share starts a chooser for result, so the send intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Tattoo Design"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));

        main.findViewById(R.id.btn_whatsapp_app).performClick();
        // Same route as share, with the send intent bound to a fixed package.
        Intent whatsApp = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsApp.getPackage());

        main.findViewById(R.id.btn_facebook).performClick();
        assertEquals("http://www.facebook.com/YOUR_FACEBOOK_PAGE_ID", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.btn_developer).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

        main.findViewById(R.id.lin_rate).performClick();
        // Rating opens the store details page for this app's own package.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Clicks each ImageButton among the toolbar's children, the navigation toggle among them, then
     * requires the drawer to end open.
     */
    private static void openDrawer(Toolbar toolbar, DrawerLayout drawer) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(slid(drawer));
    }

    /**
     * Runs the drawer's slide, which moves as frames are drawn; true when it ends open.
     */
    private static boolean slid(DrawerLayout drawer) {
        // 40 steps of 20 ms cover 800 ms of animation time. Each step advances the looper clock
        // and then calls computeScroll to move the slide, since no frames are drawn in the test.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.START);
    }

    /**
     * Reads the resource id the favourite icon's drawable was created from, through its shadow.
     * This works only for drawables loaded from resources.
     */
    private static int markOf(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.img_cat_fav)).getDrawable()).getCreatedFromResId();
    }
}
