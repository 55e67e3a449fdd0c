/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a RecyclerView adapter over one item
 * layout and a data list; subclasses fill each row in convert(holder, item).
 */
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Inflates layoutResId for every row and binds row i to the i-th element of the data list. The
 * list passed in is used as is (not copied). There are no header or footer rows, so adapter
 * positions equal data indexes. Load-more, when enabled and a listener is set, fires when the last
 * row is bound and then waits for loadMoreComplete.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoading;

    private int mAnimationType;
    private int mLastAnimatedPosition = -1;

    /**
     * Asked for the next page when the last row comes into view.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills the row held by helper from item.
     */
    protected abstract void convert(K helper, T item);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(mLayoutResId, parent, false);
        return createBaseViewHolder(view);
    }

    /**
     * Every caller uses BaseViewHolder itself as K.
     */
    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        if (mLoadMoreEnable && mRequestLoadMoreListener != null && !mLoading
                && position == mData.size() - 1) {
            mLoading = true;
            // Posted, because the listener may change the data while the RecyclerView is in layout.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRequestLoadMoreListener != null) {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The item at position, or null when position is outside the data.
     */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Replaces the data list (used as is) and redraws everything.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        notifyDataSetChanged();
    }

    /**
     * Appends the items to the end of the data list.
     */
    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /**
     * Removes the item at position from the data list.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Header rows before the data; this adapter has none.
     */
    public int getHeaderLayoutCount() {
        return 0;
    }

    /**
     * Footer rows after the data; this adapter has none.
     */
    public int getFooterLayoutCount() {
        return 0;
    }

    /**
     * Sets the load-more listener and switches load-more on.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mLoadMoreEnable = true;
        mLoading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
    }

    /**
     * Ends the running load-more, so binding the last row can request the next page again.
     */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /**
     * Animates each row the first time it appears: 1 fade in, 2 scale in, 3 slide in from the
     * bottom, 4 slide in from the left, 5 slide in from the right; any other value animates nothing.
     */
    public void openLoadAnimation(int animationType) {
        mAnimationType = animationType;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mAnimationType == 0 || position <= mLastAnimatedPosition) {
            return;
        }
        mLastAnimatedPosition = position;
        View view = holder.itemView;
        Animator[] animators;
        switch (mAnimationType) {
            case 1:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
                break;
            case 2:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)};
                break;
            case 3:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0f)};
                break;
            case 4:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0f)};
                break;
            case 5:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0f)};
                break;
            default:
                return;
        }
        for (Animator animator : animators) {
            animator.setDuration(300).start();
        }
    }
}
