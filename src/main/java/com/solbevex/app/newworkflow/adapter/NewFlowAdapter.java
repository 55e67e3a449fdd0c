/*
 * Backs a two-level expandable list of workflow nodes. Group 0 holds unfinished NodeDataEntry
 * items and group 1 holds finished ones. showPhoto, returnRemark and refreshOrderCheck change
 * entries in place, move them between the two group lists, then call notifyDataSetChanged, so the
 * list given to the constructor needs at least two groups. getChildView turns each entry's
 * finished flag, check flag and comma-separated thumbnail paths into status text, button
 * visibility and up to five image views. It passes taps to four listeners that the host sets
 * through the setters.
 */
package com.solbevex.app.newworkflow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.newworkflow.bean.NewNodeBean;
import com.solbevex.app.newworkflow.db.NodeDataEntry;
import com.solbevex.app.newworkflow.response.OrderRemarkRresponse;

import java.util.ArrayList;

/**
 * 新流程adapter
 */
public class NewFlowAdapter extends BaseExpandableListAdapter {

    /**
     * The groups are shared with the caller, and the adapter edits the inner lists of groups 0 and
     * 1 directly, so outside changes show up on the next refresh.
     */
    private ArrayList<NewNodeBean> list;
    private Context context;

    /**
     * The camera button's click handler calls this without a check, so set it before rows can be
     * tapped; the same holds for the other three listeners.
     */
    private OnTakePhotoListener onTakePhotoListener;

    private OnRemarkListener onRemarkListener;

    /**
     * Fired by the add button, which getChildView shows only for REPEATEDLY_PHOTO entries that
     * have between one and four photos and a check flag other than 1 or 2.
     */
    private OnAddTakePhotoListener onAddTakePhotoListener;

    private OnShowPhotoListener onShowPhotoListener;

    public interface OnTakePhotoListener {
        void onClick(NodeDataEntry nodeDataEntry);
    }

    public void setOnTakePhotoListener(OnTakePhotoListener onTakePhotoListener) {
        this.onTakePhotoListener = onTakePhotoListener;
    }

    public interface OnRemarkListener {
        void onClick(NodeDataEntry nodeDataEntry);
    }

    public void setOnRemarkListener(OnRemarkListener onRemarkListener) {
        this.onRemarkListener = onRemarkListener;
    }

    public interface OnAddTakePhotoListener {
        void onClick(NodeDataEntry nodeDataEntry);
    }

    public void setOnAddTakePhotoListener(OnAddTakePhotoListener onAddTakePhotoListener) {
        this.onAddTakePhotoListener = onAddTakePhotoListener;
    }

    public interface OnShowPhotoListener {
        /**
         * x is the index of the tapped image among the thumbnail paths; imgPath is the element at
         * the same index in getImgPath, not the thumbnail path.
         */
        void onClick(int x,Long id, String imgPath);//id，存储路径返回
    }

    public void setOnShowPhotoListener(OnShowPhotoListener onShowPhotoListener) {
        this.onShowPhotoListener = onShowPhotoListener;
    }

    /**
     * Holds the entry found by the latest search in showPhoto or returnRemark, so the move step
     * after the loops knows which object to relocate.
     */
    private NodeDataEntry temp;

    /**
     * change flow state
     */
    public void showPhoto(Long id,String imgPath,String desImgPath){
        // flag becomes 1 only when the id is found in group 1; back marks a group-1 entry that
        // must return to group 0.
        int flag=0;
        boolean back=false;
        // Each search loop stops with break and does not touch the lists, because removing or
        // adding inside a for-each over the same list would throw ConcurrentModificationException.
        for (NodeDataEntry nodeDataEntry: list.get(0).getList()) {
            if(nodeDataEntry.getId().longValue()==id.longValue()){
                nodeDataEntry.setIsFinished(true);
                nodeDataEntry.setImgPath(imgPath);
                nodeDataEntry.setDesImgPath(desImgPath);
                temp = nodeDataEntry;
                break;
            }
        }
        for (NodeDataEntry nodeDataEntry1 : list.get(1).getList()) {
            if(nodeDataEntry1.getId().longValue() == id.longValue()){
                // An empty imgPath means the photos were cleared; with no remark nothing else
                // marks the node done, so it becomes unfinished and goes back; a remarked node
                // stays finished.
                if("".equals(imgPath)&&!nodeDataEntry1.getIsremark()){
                    nodeDataEntry1.setIsFinished(false);
                    back = true;
                }else{
                    nodeDataEntry1.setIsFinished(true);
                }
                nodeDataEntry1.setImgPath(imgPath);
                nodeDataEntry1.setDesImgPath(desImgPath);
                temp = nodeDataEntry1;
                flag=1;
                break;
            }
        }

        // Example: id 7 found in group 0 leaves flag 0, so the entry is removed and appended at
        // the end of group 1. Id 7 found in group 1 with imgPath "" and no remark sets back, so it
        // is appended to group 0.
        if (flag == 0) {
            list.get(0).getList().remove(temp);
            list.get(1).getList().add(temp);
            notifyDataSetChanged();
        } else {
            if(back){
                list.get(0).getList().add(temp);
                list.get(1).getList().remove(temp);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * change flow state
     */
    public void returnRemark(Long id,String remark){
        // Uses the same two-stage search as showPhoto, but a remark always marks the node
        // finished, so an entry is never moved back to group 0.
        int flag=0;
        for (NodeDataEntry nodeDataEntry: list.get(0).getList()) {
            if(nodeDataEntry.getId().longValue()==id.longValue()){
                nodeDataEntry.setIsFinished(true);
                nodeDataEntry.setIsremark(true);
                nodeDataEntry.setRemark(remark);
                temp = nodeDataEntry;
                break;
            }
        }
        for (NodeDataEntry nodeDataEntry1 : list.get(1).getList()) {
            if(nodeDataEntry1.getId().longValue() == id.longValue()){
                nodeDataEntry1.setIsFinished(true);
                nodeDataEntry1.setIsremark(true);
                nodeDataEntry1.setRemark(remark);
                temp = nodeDataEntry1;
                flag = 1;
                break;
            }
        }

        // An entry from group 0 moves to the end of group 1; an entry already in group 1 is only
        // refreshed in place.
        if (flag == 0) {
            list.get(0).getList().remove(temp);
            list.get(1).getList().add(temp);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The first pass copies the check flag and message from each response whose orderBy matches
     * onto the entry; if several responses share an orderBy, the last one in orders wins. The cost
     * is entries times responses.
     */
    public void refreshOrderCheck(ArrayList<OrderRemarkRresponse> orders){
        for(NewNodeBean newNodeBean:list){
            for(NodeDataEntry nodeDataEntry:newNodeBean.getList()){
                for(OrderRemarkRresponse orderRemarkRresponse:orders){
                    if(nodeDataEntry.getOrderBy()==orderRemarkRresponse.getOrderBy()){
                        nodeDataEntry.setCheck_node_Flag(orderRemarkRresponse.getCheckFlag());
                        nodeDataEntry.setCheck_result_msg(orderRemarkRresponse.getMsg());
                    }
                }
            }
        }


        // The entries go into new lists before the groups are cleared, because clearing first
        // would empty the lists being iterated. An entry whose flag is not 1, 2, 3 or 9 stays in
        // the group its isFinished gives.
        ArrayList<NodeDataEntry> tmpIs=new ArrayList<NodeDataEntry>();
        ArrayList<NodeDataEntry> tmpNo=new ArrayList<NodeDataEntry>();
        for(NewNodeBean newNodeBean:list){
            for(NodeDataEntry nodeDataEntry:newNodeBean.getList()){
                // Flags 3 and 9 wipe the remark and both path strings, so the entry is redrawn
                // with the failure text, no images and active photo buttons.
                if("3".equals(nodeDataEntry.getCheck_node_Flag())||"9".equals(nodeDataEntry.getCheck_node_Flag())){
                    nodeDataEntry.setIsFinished(false);
                    nodeDataEntry.setIsremark(false);
                    nodeDataEntry.setRemark("");
                    nodeDataEntry.setImgPath("");
                    nodeDataEntry.setDesImgPath("");
                    tmpNo.add(nodeDataEntry);
                }else if("1".equals(nodeDataEntry.getCheck_node_Flag())||"2".equals(nodeDataEntry.getCheck_node_Flag())){
                    nodeDataEntry.setIsFinished(true);
                    tmpIs.add(nodeDataEntry);
                }else if(nodeDataEntry.getIsFinished()){
                    tmpIs.add(nodeDataEntry);
                }else{
                    tmpNo.add(nodeDataEntry);
                }
            }
        }

        // Both rebuilt lists keep traversal order, so within each group entries from the former
        // group 0 come before those from the former group 1.
        list.get(0).getList().clear();
        list.get(0).getList().addAll(tmpNo);
        list.get(1).getList().clear();
        list.get(1).getList().addAll(tmpIs);
        notifyDataSetChanged();
    }

    public NewFlowAdapter(Context context, ArrayList<NewNodeBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getList().size();
    }

    /**
     * Returns the group name string, not the NewNodeBean.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition).getGroupName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the position within a group, so the same id repeats in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group row is reused when possible and inflated without a parent; only its tv_state
        // text is rebound.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_new_flow_item,null);
        }
        TextView textView= (TextView) convertView.findViewById(R.id.tv_state);
        textView.setText(list.get(groupPosition).getGroupName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The entry is captured as final so the click listeners created in this bind act on it;
        // recycled rows get new listeners on every bind.
        final NodeDataEntry nodeDataEntry =
                list.get(groupPosition).getList().get(childPosition);

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        // The holder is stored as the view tag, but every bind still looks up all the views again,
        // so the holder only carries references.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView=inflater.inflate(R.layout.adapter_new_flow_child,null);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //名称
        viewHolder.tv_node_name = (TextView) convertView.findViewById(R.id.tv_node_name);
        viewHolder.tv_node_name.setText(nodeDataEntry.getName());
        //添加
        viewHolder.ibtn_add = (ImageButton) convertView.findViewById(R.id.ibtn_add);
        //图片1-5
        viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
        viewHolder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
        viewHolder.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
        viewHolder.iv_img4 = (ImageView) convertView.findViewById(R.id.iv_img4);
        viewHolder.iv_img5 = (ImageView) convertView.findViewById(R.id.iv_img5);
        final ImageView[] imgViews = {viewHolder.iv_img1,viewHolder.iv_img2,viewHolder.iv_img3,viewHolder.iv_img4,viewHolder.iv_img5};
        //拍照
        viewHolder.btn_camera = (Button) convertView.findViewById(R.id.btn_camera);
        viewHolder.btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTakePhotoListener.onClick(nodeDataEntry);
            }
        });
        //备注
        viewHolder.btn_remark = (Button) convertView.findViewById(R.id.btn_remark);
        viewHolder.btn_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemarkListener.onClick(nodeDataEntry);
            }
        });
        //状态
        viewHolder.tv_node_state = (TextView) convertView.findViewById(R.id.tv_node_state);
        // The color is reset to grey on every bind because only some branches below set green or
        // red, and a recycled row would otherwise keep the previous row's color.
        viewHolder.tv_node_state.setTextColor(Color.parseColor("#999999"));

        /*审核中或审核通过时状态变绿，并且拍照按钮，备注按钮消失*/
        if (nodeDataEntry.getIsFinished()) {
            switch (nodeDataEntry.getCheck_node_Flag()){
                case "1":
                    viewHolder.tv_node_state.setText("审核中");
                    viewHolder.tv_node_state.setTextColor(Color.GREEN);
                    viewHolder.btn_camera.setVisibility(View.GONE);
                    viewHolder.btn_remark.setVisibility(View.GONE);
                    break;
                case "2":
                    viewHolder.tv_node_state.setText("审核通过");
                    viewHolder.tv_node_state.setTextColor(Color.GREEN);
                    viewHolder.btn_camera.setVisibility(View.GONE);
                    viewHolder.btn_remark.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.tv_node_state.setText("已完成");
                    viewHolder.btn_camera.setVisibility(View.VISIBLE);
                    viewHolder.btn_camera.setText("重拍");
                    viewHolder.btn_remark.setVisibility(View.VISIBLE);
                    if(nodeDataEntry.getIsremark()){
                        viewHolder.btn_remark.setText("已备注");
                    }else{
                        viewHolder.btn_remark.setText("备注");
                    }
                    break;
            }

        } else {
            // In all three cases both buttons are shown again; flag 3 reads as a failed check, 9
            // as not found, and anything else as a prompt to take a photo.
            switch (nodeDataEntry.getCheck_node_Flag()){
                case "3":
                    viewHolder.tv_node_state.setText("审核失败");
                    viewHolder.tv_node_state.setTextColor(Color.RED);
                    viewHolder.btn_camera.setVisibility(View.VISIBLE);
                    viewHolder.btn_camera.setText("拍照");
                    viewHolder.btn_remark.setText("备注");
                    viewHolder.btn_remark.setVisibility(View.VISIBLE);
                    break;
                case "9":
                    viewHolder.tv_node_state.setText("未找到");
                    viewHolder.tv_node_state.setTextColor(Color.RED);
                    viewHolder.btn_camera.setVisibility(View.VISIBLE);
                    viewHolder.btn_camera.setText("拍照");
                    viewHolder.btn_remark.setText("备注");
                    viewHolder.btn_remark.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.tv_node_state.setText("未完成，去拍照");
                    viewHolder.btn_camera.setVisibility(View.VISIBLE);
                    viewHolder.btn_camera.setText("拍照");
                    viewHolder.btn_remark.setText("备注");
                    viewHolder.btn_remark.setVisibility(View.VISIBLE);
                    break;
            }
        }
        viewHolder.ibtn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTakePhotoListener.onClick(nodeDataEntry);
            }
        });
        //复原
        for(int i=0;i<imgViews.length;i++){
            imgViews[i].setVisibility(View.GONE);
        }

        viewHolder.ibtn_add.setVisibility(View.GONE);

        // Example: "a.jpg,b.jpg" gives two paths, so iv_img1 and iv_img2 are shown. An empty
        // string splits to [""], so nothing is shown. Six or more paths hide every image rather
        // than showing the first five.
        String paths[]=nodeDataEntry.getDesImgPath().split(",");
        if("".equals(paths[0])||paths.length>5){
            //可能没有图片，也可能超过了5张，需要隐藏
            viewHolder.ibtn_add.setVisibility(View.GONE);
            for(int i=0;i<imgViews.length;i++){
                imgViews[i].setVisibility(View.GONE);
            }
        }else{
            //进行显示逻辑
            if("REPEATEDLY_PHOTO".equals(nodeDataEntry.getNodeCode())){
                if(paths.length>=5){
                    viewHolder.ibtn_add.setVisibility(View.GONE);
                }else{
                    if(("1".equals(nodeDataEntry.getCheck_node_Flag())||"2".equals(nodeDataEntry.getCheck_node_Flag()))){
                        viewHolder.ibtn_add.setVisibility(View.GONE);
                    }else{
                        viewHolder.ibtn_add.setVisibility(View.VISIBLE);
                    }
                }
            }
            for(int i=0;i<paths.length;i++){
                final int x = i;
                imgViews[i].setVisibility(View.VISIBLE);
                // Each bind decodes the file at its stored size; decodeFile returns null for an
                // unreadable path, which leaves the view without an image.
                Bitmap bitmap = BitmapFactory.decodeFile(paths[i]);
                imgViews[i].setImageBitmap(bitmap);
                imgViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full image path is read at tap time with the same index as the
                        // thumbnail, so getImgPath must hold at least as many comma-separated
                        // elements as getDesImgPath.
                        String imgPath=nodeDataEntry.getImgPath().split(",")[x];
                        onShowPhotoListener.onClick(x,nodeDataEntry.getId(),imgPath);//得到缩略图片得到返回，找到原始的图片进行查看。
                    }
                });
            }

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the row's views as the view tag; getChildView refills every field on each bind, and
     * the five images are handled as one array in display order.
     */
    public static class ViewHolder{
        TextView tv_node_name;
        TextView tv_node_state;
        ImageButton ibtn_add;
        Button btn_camera;
        Button btn_remark;
        ImageView iv_img1,iv_img2,iv_img3,iv_img4,iv_img5;
    }

}
