/*
 * Shows a list of captured files, each row with a preview and a checkbox, and keeps each row's
 * checked state in a position-keyed SparseBooleanArray that callers read through
 * getSparseBooleanArray. The preview depends on the item's flowNodeCode. A video shows a frame
 * when a decrypted file exists, a recording shows a fixed icon, and anything else is decrypted
 * from imgPath and loaded as bytes by Glide. Clicks on the preview and back images go to one
 * optional child-click listener together with the row's position.
 */
package com.solbevex.app.workflow.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solbevex.app.R;
import com.solbevex.app.workflow.bean.FileUploadBean;
import com.solbevex.app.workflow.listener.GlideImageListener2;
import com.solbevex.app.workflow.listener.GlideImageListener4;
import com.solbevex.app.workflow.listener.OnRecyclerViewChildClickListener;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.VideoBitmapManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FileUploadAdapter extends BaseQuickAdapter<FileUploadBean.FileData, BaseViewHolder> {


    /**
     * Keyed by adapter position; a key that was never put reads as false.
     */
    private SparseBooleanArray sparseBooleanArray;
    private OnRecyclerViewChildClickListener onRecyclerViewChildClickListener;

    public void setOnRecyclerViewChildClickListener(OnRecyclerViewChildClickListener onRecyclerViewChildClickListener) {
        this.onRecyclerViewChildClickListener = onRecyclerViewChildClickListener;
    }

    public FileUploadAdapter(int layoutResId, List<FileUploadBean.FileData> data) {
        super(layoutResId, data);
        // Every row present when the adapter is built starts checked. Rows added later start
        // unchecked because no key was put for them.
        sparseBooleanArray = new SparseBooleanArray();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            sparseBooleanArray.put(i,true);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, FileUploadBean.FileData item) {
        helper.setText(R.id.item_file_upload_tv_title,item.title);
        final ImageView item_iv_preview = (ImageView) helper.getView(R.id.item_iv_preview);
        final ImageView item_file_upload_iv_back = (ImageView) helper.getView(R.id.item_file_upload_iv_back);
        // Captured at bind time, so the two click listeners below report the position the row had
        // when it was last bound.
        final int adapterPosition = helper.getAdapterPosition();


        item_iv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRecyclerViewChildClickListener != null){
                    onRecyclerViewChildClickListener.onChildClick(item_iv_preview,adapterPosition);
                }
            }
        });
        item_file_upload_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRecyclerViewChildClickListener != null){
                    onRecyclerViewChildClickListener.onChildClick(item_file_upload_iv_back,adapterPosition);
                }
            }
        });


        String flowNodeCode = item.flowNodeCode;
        // flowNodeCode must not be null, as equals is called on it.
        if (flowNodeCode.equals("VIDEO")) {
            String decryptFile = item.getDecryptFile();

            if (!TextUtils.isEmpty(decryptFile)) {
                VideoBitmapManager videoBitmapManager = new VideoBitmapManager();
                // Glide is given bytes obtained from the decrypted video file rather than a path
                // or resource.
                byte[] bytes = videoBitmapManager.getBytes(item.getDecryptFile());

                Glide.with(mContext).load(bytes).placeholder(R.mipmap.sad).
                        error(R.mipmap.sad).
                        listener(new GlideImageListener4(item_iv_preview)).
                        into(item_iv_preview);
            }else {
                // With no decrypted file yet, a fixed video picture is shown instead of a frame.
                Glide.with(mContext).load(Integer.valueOf(R.mipmap.right_video_picture)).placeholder(R.mipmap.sad).
                        error(R.mipmap.sad).
                        listener(new GlideImageListener2(item_iv_preview)).
                        into(item_iv_preview);
            }
        } else if (flowNodeCode.equals("RECORD")) {
            Glide.with(mContext).load(Integer.valueOf(R.mipmap.voice_picture)).placeholder(R.mipmap.sad).
                    error(R.mipmap.sad).
                    listener(new GlideImageListener2(item_iv_preview)).
                    into(item_iv_preview);
        } else {
            item_iv_preview.setScaleType(ImageView.ScaleType.MATRIX);
            // imgPath is AES-decrypted into raw bytes on every bind, and Glide then decodes those
            // bytes.
            byte[] bytes = EncryptManager.getInstance().aesDecrypt(item.imgPath);
            Glide.with(mContext).load(bytes).placeholder(R.mipmap.sad).error(R.mipmap.sad).listener(new GlideImageListener4(item_iv_preview)).into(item_iv_preview);
        }


        // The listener is attached before setChecked runs below, so that call can trigger it. It
        // then writes back the value just read, leaving the map unchanged. The position here is
        // read when the box changes, not when the row was bound.
        helper.setOnCheckedChangeListener(R.id.item_file_upload_cbx, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position = helper.getAdapterPosition();

                Log.e("fileUpload","position="+position+";isChecked="+isChecked);
                sparseBooleanArray.put(position,isChecked);
            }
        });
        // A recycled row shows this row's selection, not the one it showed before.
        ((CompoundButton) helper.getView(R.id.item_file_upload_cbx)).setChecked(sparseBooleanArray.get(adapterPosition));

    }


    /**
     * Returns the live map rather than a copy, so it reflects every later toggle. Key i set to
     * true means the row at adapter position i is checked.
     */
    public SparseBooleanArray getSparseBooleanArray(){
        return sparseBooleanArray;
    }
}
