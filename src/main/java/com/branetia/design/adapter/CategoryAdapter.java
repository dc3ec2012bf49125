/*
 * Supplies square grid cells for categories, each with a thumbnail, name, item count and favourite
 * icon, and opens the category's art grid on tap. The adapter keeps its own copy of the list,
 * which updateContent replaces and getView reads by position. Rows are recycled through a
 * ViewHolder kept in the row tag, and every bind resets all four views from the item, so a reused
 * row shows nothing from its earlier item. The tapped category object itself goes to the next
 * screen, with the thumbnail as the shared element.
 */
package com.branetia.design.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branetia.design.Helper;
import com.branetia.design.R;
import com.branetia.design.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    /**
     * A private copy, so changes to the caller's list show only after updateContent.
     */
    private final List<CategoryItem> mItems = new ArrayList<>();

    private final Activity mActivity;

    private final LayoutInflater mInflater;
    private int width = 100;

    public CategoryAdapter(Activity act, List<CategoryItem> mediaItems) {
        mActivity = act;
        mItems.addAll(mediaItems);
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        // The divisor 2.3 makes cells a little smaller than art cells: 1080px gives 469px.
        width = (int) (dm.widthPixels / 2.3f);
        mInflater = act.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CategoryItem getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every id is 0, so ids can't tell categories apart.
        return 0;
    }

    public void updateContent(List<CategoryItem> items) {
        // There is no null check here, so items must be non-null, because addAll throws on null.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getCustomView(i, view, viewGroup);
    }

    private View getCustomView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(R.layout.row_gd_category, viewGroup, false);
            // Set only on a fresh inflation; recycled rows keep their square size.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
            row.setLayoutParams(params);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        final CategoryItem item = mItems.get(i);
        viewHolder.tvTitle.setText(item.getName());
        // The favourite flag picks the filled or the outline icon on every bind, so recycled rows
        // never keep a stale icon.
        viewHolder.mImgFav.setImageResource(item.isFavorite() ? R.drawable.ic_grid_fav_fill : R.drawable.ic_grid_fav);
        // Concatenation turns the count into text, because setText(int) would treat the number as
        // a string resource id.
        viewHolder.tvCount.setText(item.getCount() + "");
        // Every row gets the same name "image"; the view passed to makeSceneTransitionAnimation at
        // tap time decides which one animates.
        ViewCompat.setTransitionName(viewHolder.mImage, "image");
        Glide.with(mActivity).load(item.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, width).centerCrop().placeholder(R.drawable.thumbnail).into(viewHolder.mImage);
        final View sharedView = viewHolder.mImage;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = Helper.getArtGridIntent(mActivity);
                // The whole category goes in the "cat" extra for the art grid screen to read.
                detailIntent.putExtra("cat", item);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(mActivity, sharedView, "image");
                // Request code 200 returns to the calling activity's onActivityResult.
                ActivityCompat.startActivityForResult(mActivity, detailIntent, 200, options.toBundle());
            }
        });
        return row;
    }

    private class ViewHolder {

        final ImageView mImage, mImgFav;
        final TextView tvTitle, tvCount;

        public ViewHolder(View row) {
            tvTitle = row.findViewById(R.id.tv_category_name);
            mImage = row.findViewById(R.id.img_category_row);
            tvCount = row.findViewById(R.id.count);
            mImgFav = row.findViewById(R.id.img_cat_fav);
        }
    }
}
