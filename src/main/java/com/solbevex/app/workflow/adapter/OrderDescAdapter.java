/*
 * Binds each order summary to a row with business name, order code, description, status, date and
 * an upload progress bar. Taps and long presses on the row go to two separate optional listeners,
 * each given the item's index in the data list.
 */
package com.solbevex.app.workflow.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.solbevex.app.R;
import com.solbevex.app.listener.OnRecyclerViewChildClickListener;
import com.solbevex.app.workflow.bean.OrderDesc;
import com.solbevex.app.workflow.listener.OnRecyclerViewChildLongClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderDescAdapter extends BaseQuickAdapter<OrderDesc, BaseViewHolder> {


    /**
     * Each listener is optional. With none set, a tap does nothing, and a long press is still
     * consumed.
     */
    private OnRecyclerViewChildClickListener onRecyclerViewChildClickListener;
    private OnRecyclerViewChildLongClickListener onRecyclerViewChildLongClickListener;

    public void setOnRecyclerViewChildLongClickListener(OnRecyclerViewChildLongClickListener onRecyclerViewChildLongClickListener) {
        this.onRecyclerViewChildLongClickListener = onRecyclerViewChildLongClickListener;
    }

    public void setOnRecyclerViewChildClickListener(OnRecyclerViewChildClickListener onRecyclerViewChildClickListener) {
        this.onRecyclerViewChildClickListener = onRecyclerViewChildClickListener;
    }

    public OrderDescAdapter(int layoutResId, List<OrderDesc> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(final BaseViewHolder helper, OrderDesc item) {
        helper.setText(R.id.item_tv_order_business, item.businessName);
        // An empty or null orderCode shows a fixed placeholder text in place of a code.
        if (TextUtils.isEmpty(item.orderCode)) {
            helper.setText(R.id.item_tv_upload_order, "无");
        } else {
            helper.setText(R.id.item_tv_upload_order, item.orderCode);
        }
        helper.setText(R.id.item_tv_upload_desc, item.desc);
        helper.setText(R.id.item_tv_upload_statue, item.statue);
        // The date is shown as stored after a fixed label prefix, with no formatting.
        helper.setText(R.id.item_tv_date, "时间：" + item.date);
        int currentCount = item.currentCount;
        int total = item.total;
        // The bar uses total as its maximum and currentCount as its progress, e.g. 3 of 5 fills
        // three fifths.
        helper.setProgress(R.id.item_pb_upload, currentCount, total);

        // The finished icon appears only when every item is done, e.g. 5 of 5. A total of 0 with 0
        // done also counts as done. Other rows clear it, as a recycled row may still show it.
        if (currentCount == total) {
            helper.setImageResource(R.id.item_tv_upload_state, R.mipmap.finished_upload);
        } else {
            // Resource id 0 clears the image.
            helper.setImageResource(R.id.item_tv_upload_state, 0);
        }

        final RelativeLayout rl_order_desc = (RelativeLayout) helper.getView(R.id.rl_order_desc);


        rl_order_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewChildClickListener != null) {
                    // Position is read at click time and converted to a data index by subtracting
                    // the header count (footers come after the data).
                    onRecyclerViewChildClickListener.onChildClick(v, helper.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });

        // Returning true consumes the long press even when no listener is set, so a long press
        // never also fires the click listener.
        rl_order_desc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onRecyclerViewChildLongClickListener != null) {
                    onRecyclerViewChildLongClickListener.onChildLongClick(v, helper.getAdapterPosition() - getHeaderLayoutCount());
                }
                return true;
            }
        });
    }
}
