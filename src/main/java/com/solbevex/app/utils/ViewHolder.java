package com.solbevex.app.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches a list row's child views in the row's tag, so each id is looked up only once.
 */
public class ViewHolder {

    /**
     * The child of view with the given id, found once and then taken from view's tag.
     */
    @SuppressWarnings("unchecked")
    public static View get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return childView;
    }
}
