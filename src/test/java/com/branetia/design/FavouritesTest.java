/*
 * Drives the Favourites screen reached from the main screen's favourites entry. Favourites marked
 * in DBHelper before start appear on two tabs, and the tabs and pager stay in step. Unmarking a
 * category in its detail screen empties the first tab on return, even after the activity has been
 * recreated.
 */
package com.branetia.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.branetia.design.model.ArtItem;
import com.branetia.design.model.CategoryItem;
import com.branetia.tattoo.art.design.app.ArtGridActivity;
import com.branetia.tattoo.art.design.app.MainActivity;

import org.junit.Test;

import java.util.List;

public class FavouritesTest extends AppTestBase {

    @Test
    public void tabsListTheFavouritesAndRefreshOnReturn() throws Exception {
        // Id 1 is Tribal in the catalogue; it is marked before the app starts so that the tab
        // reads it on first load.
        App.getInstance().getDBHelper().updateAsFavCategory(new CategoryItem(1));
        ArtItem nail = new ArtItem();
        nail.setId(12);
        // Id 12 is Nail's only image.
        App.getInstance().getDBHelper().updateAsFavMedia(nail);
        MainActivity main = openFavourites();
        ViewPager pager = main.findViewById(R.id.tabs_viewpager);
        // The tab layout's first child is its strip, whose children are the tabs in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("CATEGORIES", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("NAIL ART", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        GridView categories = page(main, 0);
        assertEquals(1, categories.getAdapter().getCount());
        assertEquals("Tribal", ((CategoryItem) categories.getAdapter().getItem(0)).getName());

        // A tab click turns the pager, and the selection follows through the page listener.
        tabs.getChildAt(1).performClick();
        waitForTasks();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        GridView images = page(main, 1);
        assertEquals(1, images.getAdapter().getCount());
        assertEquals(12, ((ArtItem) images.getAdapter().getItem(0)).getId());

        // Back to the first tab and turned, where the category is opened and no longer kept as
        // favourite.
        pager.setCurrentItem(0);
        waitForTasks();
        assertTrue(tabs.getChildAt(0).isSelected());
        // Recreates the activity as a rotation would; the controller is the one that next() set
        // for the main screen.
        controller.recreate();
        waitForTasks();
        // The old instance is gone, so the activity and its page's grid must be fetched again.
        main = (MainActivity) controller.get();
        categories = page(main, 0);
        cell(categories, 0).performClick();
        ArtGridActivity detail = next(main, ArtGridActivity.class);
        detail.findViewById(R.id.fab).performClick();
        back(detail, main);
        // categories now refers to the recreated page's grid, which the return has refreshed.
        assertEquals(0, categories.getAdapter().getCount());
        assertEquals("No Favourite Category Added yet", emptyText(main, 0));
    }

    @Test
    public void emptyTabsSaySo() throws Exception {
        MainActivity main = openFavourites();
        assertEquals("No Favourite Category Added yet", emptyText(main, 0));
        assertEquals("No Favourite Image Added yet", emptyText(main, 1));
    }

    private MainActivity openFavourites() throws Exception {
        MainActivity main = startApp(catalogue());
        main.findViewById(R.id.lin_favourites).performClick();
        // Runs the fragment transaction that the click posted before waiting for the loads.
        shadowOf(Looper.getMainLooper()).idle();
        waitForTasks();
        return main;
    }

    private static List<Fragment> pages(MainActivity main) {
        // The content fragment's child fragments are the tab pages, which the helpers below pick
        // by page index.
        return main.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments();
    }

    private static GridView page(MainActivity main, int position) {
        return pages(main).get(position).getView().findViewById(R.id.gd_category);
    }

    private static String emptyText(MainActivity main, int position) {
        TextView empty = pages(main).get(position).getView().findViewById(R.id.tv_empty);
        // The empty message must be visible, not merely set.
        assertTrue(empty.isShown());
        return empty.getText().toString();
    }
}
