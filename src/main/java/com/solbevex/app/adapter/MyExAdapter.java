/*
 * Feeds an expandable list with two groups of RFID entries: index 0 holds unfinished entries and
 * index 1 finished ones. lists is the master data passed in, while tempList holds clones of its
 * two groups and is what every getter and view reads, so a search can narrow the display without
 * changing lists. refresh changes an entry's bind state in lists and rebuilds tempList; sreach
 * rebuilds tempList filtered by VIN. Both post an empty message to handler, which calls
 * notifyDataSetChanged. Each child row inflates one of three layouts by its bind state and reports
 * clicks through three listener interfaces.
 */
package com.solbevex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.entity.RFIDEntryList;
import com.solbevex.app.utils.Logger;

import java.util.ArrayList;

/**
 * 自定义的适配器
 *
 */
public class MyExAdapter extends BaseExpandableListAdapter {


    /**
     * Used to inflate rows.
     */
    private Context context;//上下文对象
    /**
     * Master data; index 0 is the unfinished group and index 1 the finished group, and both must
     * exist.
     */
    private ArrayList<RFIDEntryList> lists;//集合
    private String[] group = {"未完成","已完成"}; //group
    /**
     * Each of the three listeners is read at click time with no null check, so it must be set
     * before the matching control can be tapped.
     */
    private OnAddRemarkListener onAddRemarkListener;
    private OnTakePhotoListener onTakePhotoListener;
    private OnPreViewListener onPreViewListener;
    /**
     * Holds the most recent search text.
     */
    private String lastSearch;

    public void setOnAddRemarkListener(OnAddRemarkListener onAddRemarkListener) {
        this.onAddRemarkListener = onAddRemarkListener;
    }

    public void setOnTakePhotoListener(OnTakePhotoListener onTakePhotoListener) {
        this.onTakePhotoListener = onTakePhotoListener;
    }

    /**
     * 修改集合
     * @param id
     * @param isbind
     */
    public void refresh(long id,int isbind){
        RFIDEntry rfidEntry=new RFIDEntry();
        // Only group 0 is scanned; an id found only in group 1 is left unchanged.
        for (int i = 0; i <lists.get(0).getList().size(); i++) {
            if (id==lists.get(0).getList().get(i).getId()) {
                if (rfidEntry.getIsBind()==0&&(isbind==2||isbind==1)) {
                    lists.get(0).getList().get(i).setIsBind(isbind);
                    rfidEntry=lists.get(0).getList().get(i);
                    // Removing at i is followed at once by break, so the index shift after removal
                    // never affects the loop.
                    lists.get(0).getList().remove(i);
                    lists.get(1).getList().add(rfidEntry);
                } else {
                    lists.get(0).getList().get(i).setIsBind(isbind);
                }
                break;
            }
        }
        // Group titles carry the counts, e.g. 3 entries left in group 0 give "未完成（3）辆".
        lists.get(0).setGroupName("未完成（" +lists.get(0).getList().size()+ "）辆");
        lists.get(1).setGroupName("已完成（" +lists.get(1).getList().size()+ "）辆");

        // tempList is rebuilt from the full master lists, so any active search filter is no longer
        // shown after a refresh.
        tempList.clear();
        tempList.add((RFIDEntryList) lists.get(0).clone());
        tempList.add((RFIDEntryList) lists.get(1).clone());
        // The redraw goes through handler, so notifyDataSetChanged runs on the thread the adapter
        // was created on.
        handler.sendMessage(new Message());
    }

    /**
     * 搜索
     * @param s
     */
    public void sreach(String s) {
        this.lastSearch=s;
        // Starts from fresh clones of both master groups, so each search filters the full data
        // rather than the previous result.
        tempList.clear();
        tempList.add((RFIDEntryList) lists.get(0).clone());
        tempList.add((RFIDEntryList) lists.get(1).clone());
        ArrayList<RFIDEntry> temp =  new ArrayList<RFIDEntry>();
        for (RFIDEntry item : tempList.get(0).getList()) {
            // Substring match: an empty s keeps every entry, and "AB" keeps any VIN containing
            // "AB" anywhere.
            if (item.getCarVIN().indexOf(s)!=-1)
                temp.add(item);
        }
        // Replaces the list on the copy held in tempList.
        tempList.get(0).setList(temp);
        ArrayList<RFIDEntry> temp1 =  new ArrayList<RFIDEntry>();
        for (RFIDEntry item : tempList.get(1).getList()) {
            if (item.getCarVIN().indexOf(s)!=-1)
                temp1.add(item);
        }
        tempList.get(1).setList(temp1);
        // Titles show the filtered counts, e.g. 2 matches among unfinished entries give "未完成（2）辆".
        tempList.get(0).setGroupName("未完成（" + tempList.get(0).getList().size() + "）辆");
        tempList.get(1).setGroupName("已完成（" + tempList.get(1).getList().size() + "）辆");

        handler.sendMessage(new Message());
    }

    public void setOnPreViewListener(OnPreViewListener onPreViewListener) {
        this.onPreViewListener = onPreViewListener;
    }

    /**
     * Display copy read by all getters; after the constructor, refresh and sreach it always holds
     * exactly two groups.
     */
    ArrayList<RFIDEntryList> tempList = new ArrayList<RFIDEntryList>();
    public MyExAdapter(Context context, ArrayList<RFIDEntryList> lists) {
        this.context = context;
        this.lists = lists;
        // Needs lists to have at least two groups; only the first two are copied.
        tempList.add((RFIDEntryList) lists.get(0).clone());
        tempList.add((RFIDEntryList) lists.get(1).clone());
    }

    @Override
    public int getGroupCount() {
        // Always 2 here, since every rebuild adds exactly two groups.
        return tempList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return tempList.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is its title text.
        return tempList.get(groupPosition).getGroupName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return tempList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.rfid_list_item_tag,null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.textGroup);
        textView.setText(tempList.get(groupPosition).getGroupName());

        return convertView;
    }

    /**
     * Bind state of the shown entry: 0, 1 and 2 each pick a layout below.
     */
    private  int checkIsBond( int groupPosition,int childPosition){
        return tempList.get(groupPosition).getList().get(childPosition).getIsBind();
    }

    private int oldType = -1;

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        int isBond = checkIsBond(groupPosition, childPosition);
        if (isBond != oldType) {
            convertView = null;//如果当前view的type和上一个view的type不同 设为null 重新加载
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            Logger.e("位置" + isBond, groupPosition + "," + childPosition);
            // 0 inflates the plain row, 1 the bound row and 2 the remarked row.
            switch (isBond) {
                case 0:
                        convertView = inflater.inflate(R.layout.rfid_list_item,null);
                        break;
                case 1:
                    Logger.e("已绑定" + isBond, "已绑定");
                        convertView = inflater.inflate(R.layout.rfid_list_item_isbind,null);
                        break;
                case 2:
                        convertView = inflater.inflate(R.layout.rfid_list_item_isremark,null);
                        break;
                default:
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
                viewHolder = (ViewHolder) convertView.getTag();
        }

        // The shared views are looked up again on every call, for new and reused rows alike.
        viewHolder.carVIN=(TextView)convertView.findViewById(R.id.carVIN);
        viewHolder.carInfo=(TextView)convertView.findViewById(R.id.carInfo);
        viewHolder.ll_photos=(LinearLayout)convertView.findViewById(R.id.ll_photos);
        viewHolder.img_rfid=(ImageView)convertView.findViewById(R.id.img_rfid);
        viewHolder.carVIN.setText("车架号:"+tempList.get(groupPosition).getList().get(childPosition).getCarVIN());
        viewHolder.carInfo.setText(tempList.get(groupPosition).getList().get(childPosition).getCarInfo());
        // With no small-photo path the thumbnail is hidden; otherwise that file is decoded and
        // shown, and a tap hands the full photo path to onPreViewListener.
        if (TextUtils.isEmpty(tempList.get(groupPosition).getList().get(childPosition).getMinPhotoPath())) {
                viewHolder.img_rfid.setVisibility(View.GONE);
            } else {
                viewHolder.img_rfid.setVisibility(View.VISIBLE);
                // Sets a 32 px top margin on the photo area through the one LayoutParams object
                // all rows share.
                layoutParam.setMargins(0, 32, 0, 0);
                viewHolder.ll_photos.setLayoutParams(layoutParam);
                Bitmap bitmap = BitmapFactory.
                        decodeFile(tempList.get(groupPosition).getList().get(childPosition).getMinPhotoPath());
                viewHolder.img_rfid.setImageBitmap(bitmap);
                viewHolder.img_rfid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPreViewListener.onClick(view, tempList.get(groupPosition).getList().get(childPosition).getPhotoPath());
                    }
                });
            }

        // Controls differ per state: 0 gets remark and take-photo buttons, 1 shows the RFID text,
        // 2 gets only the take-photo button.
        switch (isBond) {
            case 0:
                Logger.e("位置" + isBond, groupPosition + "," + childPosition);
                viewHolder.remark = (Button)convertView.findViewById(R.id.btn_remark);
                viewHolder.takePhoto =  (Button)convertView.findViewById(R.id.btn_take_photo);

                viewHolder.remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the entry's id rather than its position, so the callback names
                        // the same entry whether or not a search filter is active.
                        onAddRemarkListener.onClick(view, tempList.get(groupPosition).getList().get(childPosition).getId());
                    }
                });
                viewHolder.takePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTakePhotoListener.onClick(view, tempList.get(groupPosition).getList().get(childPosition).getId());
                    }
                });
                break;
            case 1:
                Logger.e("位置" + isBond, groupPosition + "," + childPosition);
                // Only the bound layout shows the RFID value.
                viewHolder.tv_rfid=(TextView)convertView.findViewById(R.id.tv_rfid);
                viewHolder.tv_rfid.setVisibility(View.VISIBLE);
                viewHolder.tv_rfid.setText(tempList.get(groupPosition).getList().get(childPosition).getRfid());
                break;
            case 2:
                Logger.e("位置" + isBond, groupPosition + "," + childPosition);
                viewHolder.takePhoto = (Button)convertView.findViewById(R.id.btn_take_photo);
                viewHolder.takePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTakePhotoListener.onClick(view, tempList.get(groupPosition).getList().get(childPosition).getId());
                    }
                });

                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Caches the row's views; which fields get filled depends on the bind state.
     */
    public  static  class ViewHolder{
        Button remark;
        Button takePhoto;
        TextView tv_rfid;
        TextView carVIN;
        TextView carInfo;
        LinearLayout ll_button;
        LinearLayout ll_photos;
        ImageView img_rfid;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * One LayoutParams (full width, wrap height) is shared by every row that shows a photo.
     */
    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Receives the empty messages sent by refresh and sreach and redraws the list.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
    /**
     * Called with the id of the entry whose remark button was tapped.
     */
    public interface OnAddRemarkListener {
        public void onClick(View view, Long id);
    }
    /**
     * Called with the id of the entry whose take-photo button was tapped.
     */
    public interface OnTakePhotoListener {
        public void onClick(View view, Long id);
    }
    /**
     * Called with the full-size photo path of the tapped thumbnail.
     */
    public interface OnPreViewListener {
        public void onClick(View view, String photoPath);
    }

}
