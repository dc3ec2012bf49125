/*
 * Walks from the first category cell into its detail screen. It checks the title, the image grid,
 * the favourite button, and what the main screen shows once Back returns.
 */
package com.branetia.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.branetia.design.db.DBHelper;
import com.branetia.design.model.ArtItem;
import com.branetia.tattoo.art.design.app.ArtGridActivity;
import com.branetia.tattoo.art.design.app.MainActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;

public class CategoryDetailTest extends AppTestBase {

    @Test
    public void detailListsTheCategoryImagesAndKeepsItsFavourite() throws Exception {
        MainActivity main = startApp(catalogue());
        // Cell 0 is Tribal, the first category in the feed.
        cell(main, 0).performClick();
        ArtGridActivity detail = next(main, ArtGridActivity.class);

        assertEquals("Tribal", ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        GridView grid = detail.findViewById(R.id.gd_category);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(10, ((ArtItem) grid.getAdapter().getItem(0)).getId());
        // Nail's image 12 sits between them in the feed, so Tribal's third image is 13.
        assertEquals(13, ((ArtItem) grid.getAdapter().getItem(2)).getId());
        // Expanded, the grid takes the height of all its rows, however little it is offered.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST));
        assertTrue(grid.getMeasuredHeight() >= grid.getAdapter().getView(0, null, grid).getLayoutParams().height);

        ImageView fab = detail.findViewById(R.id.fab);
        // The category is not yet a favourite, so the button shows the plain like icon.
        assertEquals(R.drawable.ic_menu_like, shadowOf(fab.getDrawable()).getCreatedFromResId());
        fab.performClick();
        assertEquals(R.drawable.ic_menu_liked, shadowOf(fab.getDrawable()).getCreatedFromResId());
        // The click is stored and not only drawn, since a fresh helper reads it back.
        assertEquals("Tribal", new DBHelper(app).getFavCategories().get(0).getName());

        // Back must return RESULT_OK, and the main grid's first cell must then show the filled
        // favourite mark.
        back(detail, main);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        ImageView mark = cell(main, 0).findViewById(R.id.img_cat_fav);
        assertEquals(R.drawable.ic_grid_fav_fill, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }
}
