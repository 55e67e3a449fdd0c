/*
 * Binds each workflow step to a row that shows its name, a status line and two images, and reports
 * taps on the row's centre area with the item's index in the data list. The status comes from
 * isFinished, isUpload and check_node_Flag. The images come from nodeCode, which picks the left
 * icon and, for finished steps, replaces the right placeholder with the step's content decrypted
 * from imgPath. Decryption and video frame extraction run inside convert, each time a finished row
 * is bound.
 */
package com.solbevex.app.workflow.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solbevex.app.R;
import com.solbevex.app.listener.OnRecyclerViewChildClickListener;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.VideoBitmapManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FlowAdapter extends BaseQuickAdapter<Flow, BaseViewHolder> {
    /**
     * Optional; with none set, taps on the centre area do nothing.
     */
    private OnRecyclerViewChildClickListener onRecyclerViewChildClickListener;

    public void setOnRecyclerViewChildClickListener(OnRecyclerViewChildClickListener onRecyclerViewChildClickListener) {
        this.onRecyclerViewChildClickListener = onRecyclerViewChildClickListener;
    }

    public FlowAdapter(int layoutResId, List<Flow> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Flow item) {
        // resultMsg is displayed only in the two rejection cases below.
        String resultMsg = item.getCheck_result_msg();
        boolean isFinished = item.isFinished();
        boolean isUpload = item.isUpload();
        // Status is decided in order: not finished, then finished but not uploaded, then uploaded
        // and graded by check_node_Flag. The rejection line is hidden first, so a recycled row
        // keeps none; only the rejected cases show it again.
        helper.getView(R.id.item_tv_flow_bank_statue_check).setVisibility(View.GONE);
        if (isFinished) {
            if (isUpload) {

                // An empty or null flag is treated like an unknown one: the item shows as uploaded
                // and awaiting review.
                if (!TextUtils.isEmpty(item.getCheck_node_Flag())) {
                    String checkNodeFlag = item.getCheck_node_Flag();
                    switch (checkNodeFlag) {
                        // Flag 2 is the only passing case and keeps the grey colour. Flags 3 and 9
                        // are both rejections that show resultMsg on the second line and switch to
                        // color2; they differ only in their status text.
                        case "2":
                            helper.setText(R.id.item_tv_flow_bank_statue, "审核通过");
                            helper.setTextColor(R.id.item_tv_flow_bank_statue, helper.convertView.getResources().getColor(R.color.color_919191));
                            break;
                        case "3":
                            helper.setVisible(R.id.item_tv_flow_bank_statue_check, true);
                            helper.setText(R.id.item_tv_flow_bank_statue_check, resultMsg);
                            helper.setText(R.id.item_tv_flow_bank_statue, "审核不通过！");
                            helper.setTextColor(R.id.item_tv_flow_bank_statue, helper.convertView.getResources().getColor(R.color.color2));
                            break;
                        case "9":
                            helper.setVisible(R.id.item_tv_flow_bank_statue_check, true);
                            helper.setText(R.id.item_tv_flow_bank_statue_check, resultMsg);
                            helper.setText(R.id.item_tv_flow_bank_statue, "未找到，审核不通过！");
                            helper.setTextColor(R.id.item_tv_flow_bank_statue, helper.convertView.getResources().getColor(R.color.color2));
                            break;
                        // Any other flag value, e.g. "1", lands here and reads the same as the
                        // empty-flag branch.
                        default:
                            helper.setText(R.id.item_tv_flow_bank_statue, "已上传，正在审核中");
                            helper.setTextColor(R.id.item_tv_flow_bank_statue, helper.convertView.getResources().getColor(R.color.color_919191));
                            break;
                    }
                } else {
                    helper.setText(R.id.item_tv_flow_bank_statue, "已上传，正在审核中");
                    helper.setTextColor(R.id.item_tv_flow_bank_statue, helper.convertView.getResources().getColor(R.color.color_919191));
                }

            } else {
                // Grey, like every status except the two rejection cases.
                helper.setText(R.id.item_tv_flow_bank_statue, "已完成，未上传");
                helper.setTextColor(R.id.item_tv_flow_bank_statue, helper.convertView.getResources().getColor(R.color.color_919191));
            }
        } else {
            helper.setText(R.id.item_tv_flow_bank_statue, "未完成，请完成此项");
            helper.setTextColor(R.id.item_tv_flow_bank_statue, helper.convertView.getResources().getColor(R.color.color_919191));
        }

        helper.setText(R.id.item_tv_flow_bank_name, item.name);

        // Read only in finished branches; unfinished steps show a fixed placeholder and never use
        // it.
        String imgPath = item.getImgPath();


        // Only the VIDEO case uses this reference; the other cases go through helper.
        final ImageView item_iv_right = (ImageView) helper.getView(R.id.item_iv_right);
        String nodeCode = item.nodeCode;
        // The count label is hidden on every bind and shown again only for finished
        // REPEATEDLY_PHOTO steps, so a recycled row never keeps another row's count.
        helper.setVisible(R.id.tv_much_photo,false);
        // nodeCode must not be null, since switching on a null string throws. Unknown codes reach
        // default and set neither image, so such a row keeps the images its view last showed.
        switch (nodeCode) {
            case "A4PHOTO":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.camera_picture);
                if (isFinished) {
                    // The decrypted bitmap is returned by a direct call and set at once, so the
                    // decryption runs on the thread that binds the row and no placeholder shows in
                    // between.
                    Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
                    helper.setImageBitmap(R.id.item_iv_right, bitmap);
                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.id_picture);
                }
                break;
            case "CARDPHOTO":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.camera_picture);
                if (isFinished) {
                    Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
                    helper.setImageBitmap(R.id.item_iv_right, bitmap);
                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.id_picture);
                }
                break;
            case "HEADPHOTO":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.man_picture);
                if (isFinished) {
                    Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
                    helper.setImageBitmap(R.id.item_iv_right, bitmap);
                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.head_picture);
                }
                break;
            case "REPEATEDLY_PHOTO":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.camera_picture);
                if (isFinished) {
                    // The label shows the number of captured images followed by a suffix, e.g. 3
                    // images gives "3张". The right image still comes from imgPath alone.
                    helper.setVisible(R.id.tv_much_photo,true);
                    helper.setText(R.id.tv_much_photo,item.getImgs().size()+"张");
                    Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
                    helper.setImageBitmap(R.id.item_iv_right, bitmap);

                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.id_picture);
                }
                break;
            // Both images are fixed icons whether or not the step is finished; imgPath is not
            // read.
            case "RECORD":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.microphone_picture);
                helper.setImageResource(R.id.item_iv_right, R.mipmap.voice_picture);
                break;
            case "H5READ":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.paper_picture);
                if (isFinished) {
                    Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
                    helper.setImageBitmap(R.id.item_iv_right, bitmap);
                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.inquery_picture);
                }
                break;
            case "COMMONPHOTO":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.camera_picture);
                if (isFinished) {
                    Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
                    helper.setImageBitmap(R.id.item_iv_right, bitmap);
                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.id_picture);
                }
                break;
            case "IDCAREAD":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.camera_picture);
                if (isFinished) {
                    Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
                    helper.setImageBitmap(R.id.item_iv_right, bitmap);
                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.id_picture);
                }
                break;
            case "VIDEO":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.video_picture);
                if (isFinished) {
                    // Two steps: the encrypted content is first decrypted into a string result,
                    // which getBitmap then turns into the frame bitmap shown on the right.
                    String decryptToMp4 = EncryptManager.getInstance().aesDecryptToMp4(imgPath);
                    VideoBitmapManager videoBitmapManager = new VideoBitmapManager();
                    Bitmap bitmap = videoBitmapManager.getBitmap(decryptToMp4);
                    item_iv_right.setImageBitmap(bitmap);
                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.right_video_picture);
                }
                break;
            case "AUTOGRAPH":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.pen_picture);
                if (isFinished) {
                    Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
                    helper.setImageBitmap(R.id.item_iv_right, bitmap);
                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.sign_picture);
                }
                break;

            case "QUESSURVEY":
                helper.setImageResource(R.id.item_iv_left, R.mipmap.paper_picture);
                if (isFinished) {
                    Bitmap bitmap = EncryptManager.getInstance().aesDecryptToBitmap(imgPath);
                    helper.setImageBitmap(R.id.item_iv_right, bitmap);
                } else {
                    helper.setImageResource(R.id.item_iv_right, R.mipmap.inquery_picture);
                }
                break;
            default:
                break;
        }

        RelativeLayout rl_item_center = (RelativeLayout) helper.getView(R.id.rl_item_center);


        // A new listener is set on every bind so that it reads position from the current helper.
        rl_item_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewChildClickListener != null) {
                    // Position is read at click time and offset to a data index. With one header,
                    // adapter position 3 reports 2; footers come after the data.
                    onRecyclerViewChildClickListener.onChildClick(v, helper.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
    }


}
