/*
 * Binds a list of upload entries to grid cells. Each cell loads the entry's file path into its
 * ImageView with Glide and forwards clicks to an optional listener. The list can be swapped with
 * setPhotoList and may be null, which shows an empty grid. Recycled cells keep their ImageView in
 * the view's tag.
 */
package com.solbevex.app.newworkflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solbevex.app.R;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;

import java.util.List;

/**
 * Grid of photo thumbnails, one per UpLoadFileEntry, loaded from its file path. A click on a
 * cell reports its position to the OnItemClickListener.
 */
public class MyGridViewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final: setPhotoList replaces it, and it may be null.
     */
    private List<UpLoadFileEntry> photoList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public MyGridViewAdapter(Context context, List<UpLoadFileEntry> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the shown entries; the caller refreshes the grid with notifyDataSetChanged.
     */
    public void setPhotoList(List<UpLoadFileEntry> photoList) {
        this.photoList = photoList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid never asks getItem for a position.
        return photoList == null ? 0 : photoList.size();
    }

    @Override
    public UpLoadFileEntry getItem(int position) {
        // No null or bounds guard; it is only safe for positions below getCount.
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView ivPhoto;
        // A new cell caches its ImageView as the tag; a recycled cell reads it back, skipping
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_view_item, parent, false);
            ivPhoto = (ImageView) convertView.findViewById(R.id.iv_grid_photo);
            convertView.setTag(ivPhoto);
        } else {
            ivPhoto = (ImageView) convertView.getTag();
        }

        String filePath = getItem(position).getFilePath();
        // Glide replaces any earlier load on the same ImageView, so a recycled cell does not end
        // up showing its previous photo.
        Glide.with(context).load(filePath).centerCrop().into(ivPhoto);

        // A fresh listener is set on every bind, so a recycled cell reports its current position
        // rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; while it is null, clicks do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, v);
                }
            }
        });
        return convertView;
    }
}
