/*
 * Binds a list of subject entries to RecyclerView rows, each showing a title, up to five
 * thumbnails of the entry's uploaded files, an add button and a "more" text. onCreateViewHolder
 * inflates the row layout, ViewHolder looks up its views once, and onBindViewHolder fills them
 * from the entry at the bound position. Taps are not handled here but passed to three optional
 * listeners that the host sets: one for a thumbnail, one for adding a photo, one for showing more.
 * The list is held by reference and can be swapped with setItemPhotosList.
 */
package com.solbevex.app.newworkflow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solbevex.app.R;
import com.solbevex.app.newworkflow.bean.SubjectEntryItemBean;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;

import java.util.List;

public class HuBeiFinanceAdapter extends RecyclerView.Adapter<HuBeiFinanceAdapter.ViewHolder> {
    private final String TAG = "HuBeiFinanceAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Row data; getItemCount calls size() on it, so it must not be null, and since only the
     * reference is kept, changes the caller makes appear on the next bind.
     */
    List<SubjectEntryItemBean> subjectEntryItemBeanList;

    /**
     * Called from the "more" text with the adapter position bound at that time and that row's
     * entry.
     */
    public interface OnShowMorePhotosListener {
        void onShowMorePhotos(int position, SubjectEntryItemBean bean);
    }

    /**
     * Called from the add button with the row's entry, which is null if the list holds null at
     * that position.
     */
    public interface OnAddTakePhotoListener {
        void onAddTakePhoto(SubjectEntryItemBean bean);
    }

    /**
     * Called from a thumbnail; position here is the thumbnail slot 0 to 4 within the row, not the
     * adapter position, followed by that file's path and the row's title id.
     */
    public interface OnShowPhotoListener {
        void onOnShowPhoto(int position, String path,String titleId);
    }

    public HuBeiFinanceAdapter(Context context, List<SubjectEntryItemBean> list) {
        mContext = context;
        subjectEntryItemBeanList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return subjectEntryItemBeanList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params are resolved against it.
        View view = mInflater.inflate(R.layout.adapter_hubei_finance_child, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SubjectEntryItemBean mSubjectEntryItemBean = subjectEntryItemBeanList.get(position);
        // Title and thumbnails are set only for a non-null entry, but the add and "more" listeners
        // below are set either way.
        if (mSubjectEntryItemBean != null) {
            holder.title_name.setText(mSubjectEntryItemBean.getTitleName());
            final String titleId = mSubjectEntryItemBean.getTitleId();
            List<UpLoadFileEntry> upLoadFileEntryList = mSubjectEntryItemBean.getUpLoadFileEntry();
            //最多只取5张展示,疑似多拍的话最多显示5张
            if (upLoadFileEntryList != null && upLoadFileEntryList.size() > 0) {
                // The loop walks every entry but only indices 0 to 4 match a branch, so at most
                // five thumbnails are loaded; each branch sets all five visibilities, so the last
                // branch run decides what shows. With three entries, i=2 runs last and leaves img1
                // to img3 visible and img4, img5 gone.
                for (int i = 0; i < upLoadFileEntryList.size(); i++) {
                    // Each branch loads only its own slot; earlier slots keep the image their own
                    // iteration loaded.
                    if (i == 0) {
                        final String filePath = upLoadFileEntryList.get(0).getFilePath();
                        holder.iv_img1.setVisibility(View.VISIBLE);
                        holder.iv_img2.setVisibility(View.GONE);
                        holder.iv_img3.setVisibility(View.GONE);
                        holder.iv_img4.setVisibility(View.GONE);
                        holder.iv_img5.setVisibility(View.GONE);
                        // Glide loads from the file path into the slot, with centerCrop filling
                        // the view and cropping overflow.
                        Glide.with(holder.itemView.getContext()).load(filePath).centerCrop().into(holder.iv_img1);
                        // filePath and titleId are final locals so the click listener captures the
                        // values of this bind.
                        holder.iv_img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnShowPhotoListener != null) {
                                    mOnShowPhotoListener.onOnShowPhoto(0, filePath,titleId);
                                }
                            }
                        });
                    } else if (i == 1) {
                        final String filePath = upLoadFileEntryList.get(1).getFilePath();
                        holder.iv_img2.setVisibility(View.VISIBLE);
                        holder.iv_img1.setVisibility(View.VISIBLE);
                        holder.iv_img3.setVisibility(View.GONE);
                        holder.iv_img4.setVisibility(View.GONE);
                        holder.iv_img5.setVisibility(View.GONE);

                        Glide.with(holder.itemView.getContext()).load(filePath).centerCrop().into(holder.iv_img2);
                        holder.iv_img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnShowPhotoListener != null) {
                                    mOnShowPhotoListener.onOnShowPhoto(1, filePath,titleId);
                                }
                            }
                        });
                    } else if (i == 2) {
                        final String filePath = upLoadFileEntryList.get(2).getFilePath();
                        holder.iv_img3.setVisibility(View.VISIBLE);
                        holder.iv_img1.setVisibility(View.VISIBLE);
                        holder.iv_img2.setVisibility(View.VISIBLE);
                        holder.iv_img4.setVisibility(View.GONE);
                        holder.iv_img5.setVisibility(View.GONE);

                        Glide.with(holder.itemView.getContext()).load(filePath).centerCrop().into(holder.iv_img3);
                        holder.iv_img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnShowPhotoListener != null) {
                                    mOnShowPhotoListener.onOnShowPhoto(2, filePath,titleId);
                                }
                            }
                        });
                    } else if (i == 3) {
                        final String filePath = upLoadFileEntryList.get(3).getFilePath();
                        holder.iv_img4.setVisibility(View.VISIBLE);
                        holder.iv_img1.setVisibility(View.VISIBLE);
                        holder.iv_img2.setVisibility(View.VISIBLE);
                        holder.iv_img3.setVisibility(View.VISIBLE);
                        holder.iv_img5.setVisibility(View.GONE);

                        Glide.with(holder.itemView.getContext()).load(filePath).centerCrop().into(holder.iv_img4);
                        holder.iv_img4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnShowPhotoListener != null) {
                                    mOnShowPhotoListener.onOnShowPhoto(3, filePath,titleId);
                                }
                            }
                        });
                    } else if (i == 4) {
                        // Any entry at index 5 or later matches no branch, so with six or more
                        // files this branch is the last one run and all five slots stay visible.
                        final String filePath = upLoadFileEntryList.get(4).getFilePath();
                        holder.iv_img5.setVisibility(View.VISIBLE);
                        holder.iv_img1.setVisibility(View.VISIBLE);
                        holder.iv_img2.setVisibility(View.VISIBLE);
                        holder.iv_img3.setVisibility(View.VISIBLE);
                        holder.iv_img4.setVisibility(View.VISIBLE);

                        Glide.with(holder.itemView.getContext()).load(filePath).centerCrop().into(holder.iv_img5);
                        holder.iv_img5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnShowPhotoListener != null) {
                                    mOnShowPhotoListener.onOnShowPhoto(4, filePath,titleId);
                                }
                            }
                        });
                    }
                }
            } else {
                // A null or empty file list hides every slot, so a recycled holder shows none of
                // its previous row's thumbnails.
                holder.iv_img1.setVisibility(View.GONE);
                holder.iv_img2.setVisibility(View.GONE);
                holder.iv_img3.setVisibility(View.GONE);
                holder.iv_img4.setVisibility(View.GONE);
                holder.iv_img5.setVisibility(View.GONE);
            }
        }
        // Passes the entry captured at bind time; with no listener set the tap does nothing.
        holder.ibtn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddTakePhotoListener != null) {
                    mOnAddTakePhotoListener.onAddTakePhoto(mSubjectEntryItemBean);
                }
            }
        });

        // Passes the position captured at this bind, together with the same entry.
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShowMorePhotosListener != null) {
                    mOnShowMorePhotosListener.onShowMorePhotos(position,mSubjectEntryItemBean);
                }
            }
        });
    }

    /**
     * Only replaces the reference; RecyclerView redraws rows after a separate notify call such as
     * notifyDataSetChanged.
     */
    public void setItemPhotosList(List<SubjectEntryItemBean> list) {
        subjectEntryItemBeanList = list;
    }

    /**
     * Holds the views of one inflated row so each bind reuses them instead of searching the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_name;     //标题栏
        TextView tv_more;     //更多
        ImageButton ibtn_add;   //加号
        ImageView iv_img1;       //展示图片1
        ImageView iv_img2;
        ImageView iv_img3;
        ImageView iv_img4;
        ImageView iv_img5;

        public ViewHolder(View itemView) {
            super(itemView);
            // IDs come from adapter_hubei_finance_child; each cast assumes the view there has the
            // matching type.
            title_name = (TextView) itemView.findViewById(R.id.tv_title_name);
            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            ibtn_add = (ImageButton) itemView.findViewById(R.id.ibtn_add);
            iv_img1 = (ImageView) itemView.findViewById(R.id.iv_img1);
            iv_img2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            iv_img3 = (ImageView) itemView.findViewById(R.id.iv_img3);
            iv_img4 = (ImageView) itemView.findViewById(R.id.iv_img4);
            iv_img5 = (ImageView) itemView.findViewById(R.id.iv_img5);
        }
    }

    /**
     * Public and also set through the setters below; each is checked for null before use, so an
     * unset listener makes its taps do nothing.
     */
    public OnShowMorePhotosListener mOnShowMorePhotosListener;
    public OnAddTakePhotoListener mOnAddTakePhotoListener;
    public OnShowPhotoListener mOnShowPhotoListener;

    /**
     * Takes effect on later taps too, since the click handlers read the field when tapped, not
     * when bound.
     */
    public void setOnShowMorePhotosListener(OnShowMorePhotosListener onShowMorePhotosListener) {
        mOnShowMorePhotosListener = onShowMorePhotosListener;
    }

    public void setOnAddTakePhotoListener(OnAddTakePhotoListener onAddTakePhotoListener) {
        mOnAddTakePhotoListener = onAddTakePhotoListener;
    }

    public void setOnShowPhotoListener(OnShowPhotoListener onShowPhotoListener) {
        mOnShowPhotoListener = onShowPhotoListener;
    }
}
