/*
 * Supplies square thumbnail cells for a grid of ArtItem images and opens the full-image screen
 * when a cell is tapped. The adapter keeps its own copy of the item list: updateContent replaces
 * it, and getView reads it by position. Each row keeps a ViewHolder in its tag, so reused rows
 * skip the view lookup, while Glide reloads the image on every bind. A tap sends the tapped
 * position and the whole list to the image screen, with a shared-element transition on the
 * thumbnail.
 */
package com.branetia.design.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branetia.design.Helper;
import com.branetia.design.R;
import com.branetia.design.model.ArtItem;

import java.util.ArrayList;
import java.util.List;

public class ArtItemAdapter extends BaseAdapter {

    /**
     * A private copy, so changes to the caller's list show only after updateContent.
     */
    private final List<ArtItem> mItems = new ArrayList<>();
    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private int width = 100;

    public ArtItemAdapter(Activity act, List<ArtItem> items) {
        mActivity = act;
        mItems.addAll(items);
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // The cell edge is the screen width divided by 2.2 and truncated: 1080px gives 490px, so
        // about two cells fit per row with room left for spacing.
        width = (int) (dm.widthPixels / 2.2f);
        mInflater = mActivity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so ids can't tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public void updateContent(List<ArtItem> list) {
        // A null list leaves the current content on screen.
        if (list == null) return;
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    private View getCustomView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View row = convertView;
        // Layout params are set only on a fresh inflation; recycled rows keep the square size they
        // already have.
        if (row == null) {
            row = mInflater.inflate(R.layout.row_art_item, parent, false);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
            row.setLayoutParams(params);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        final ArtItem item = mItems.get(position);
        // override(width, width) decodes at cell size, and the placeholder covers a recycled row
        // until the new image arrives.
        Glide.with(mActivity).load(item.getImageThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, width).centerCrop().placeholder(R.drawable.thumbnail).into(viewHolder.mImage);
        final View sharedView = viewHolder.mImage;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageScreen = Helper.getImageIntent(mActivity);
                imageScreen.putExtra("index", position);
                // mItems is declared as an ArrayList, so the cast holds; the receiver gets the
                // full list plus the index to start from.
                imageScreen.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) mItems);
                // The image screen must give its target view this same "fullView" + position name
                // for the transition to match.
                String transitionName = "fullView" + position;
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, sharedView, transitionName);
                // Request code 200 returns to the calling activity's onActivityResult.
                ActivityCompat.startActivityForResult(mActivity, imageScreen, 200, options.toBundle());
            }
        });
        return row;
    }

    private class ViewHolder {

        final ImageView mImage;

        public ViewHolder(View row) {
            mImage = row.findViewById(R.id.img_art_row);
        }
    }
}
