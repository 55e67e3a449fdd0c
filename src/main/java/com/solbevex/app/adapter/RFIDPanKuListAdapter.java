/*
 * Drives a two-group expandable list of RFIDEntry rows, where group 0 holds entries still to be
 * done and group 1 the finished ones. lists keeps the full data, tempList holds clones of both
 * groups filtered by the last VIN search, and every view method reads only tempList. updateData
 * moves an entry from group 0 to group 1 and then reruns sreach with the saved term, so the filter
 * and the group labels with their counts stay current. Taps on a row's remark button go to the
 * listener set by setOnAddRemarkListener.
 */
package com.solbevex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.entity.RFIDEntryList;

import java.util.ArrayList;

public class RFIDPanKuListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private String[] group = { "未盘", "已盘" };
	private ArrayList<RFIDEntryList> lists;
	private OnAddRemarkListener onAddRemarkListener;
	ArrayList<RFIDEntryList> tempList = new ArrayList<RFIDEntryList>();
	/**
	 * Saved by sreach so that updateData can reapply the same filter.
	 */
	private String lastSearch;

	public RFIDPanKuListAdapter(Context context, ArrayList<RFIDEntryList> lists) {
		this.context = context;
		this.lists = lists;
		// The constructor needs lists to hold at least two groups, at index 0 and 1. tempList
		// starts as unfiltered clones of them.
		tempList.add((RFIDEntryList) lists.get(0).clone());
		tempList.add((RFIDEntryList) lists.get(1).clone());
	}

	public void updateData(RFIDEntry rfidEntry) {
		// Moves the entry in the full data only. The view sees the change once tempList is rebuilt
		// and filtered below.
		lists.get(0).remove(rfidEntry);
		lists.get(1).add(rfidEntry);
		lists.get(0).setGroupName("未盘" + (tempList.get(0).getList().size()));
		lists.get(1).setGroupName("已盘" + (tempList.get(1).getList().size()));
		tempList.clear();
		tempList.add((RFIDEntryList) lists.get(0).clone());
		tempList.add((RFIDEntryList) lists.get(1).clone());
		// If sreach has not run yet, lastSearch is null here and is turned into "".
		sreach(lastSearch);
	}

	public void setOnAddRemarkListener(
			OnAddRemarkListener onAddRemarkListener) {
		this.onAddRemarkListener = onAddRemarkListener;
	}

	public void sreach(String s) {
		// TextUtils.isEmpty covers both null and "". An empty term matches every VIN because
		// indexOf("") returns 0, so all entries show.
		if (TextUtils.isEmpty(s)) {
			s = "";
		}
		this.lastSearch = s;
		// tempList is rebuilt from lists on every search, so each filter starts from the full data
		// rather than narrowing the previous result.
		tempList.clear();
		tempList.add((RFIDEntryList) lists.get(0).clone());
		tempList.add((RFIDEntryList) lists.get(1).clone());

		ArrayList<RFIDEntry> temp = new ArrayList<RFIDEntry>();
		for (RFIDEntry rfidEntry : tempList.get(0).getList()) {
			// A case-sensitive substring match on the VIN only. For example, if group 0 holds VINs
			// "LVS123" and "LFV456" and s = "123", it keeps just "LVS123" and its label below
			// becomes "未完成:1".
			if (rfidEntry.getCarVIN().indexOf(s) != -1) {
				temp.add(rfidEntry);
			}
		}
		tempList.get(0).setList(temp);

		ArrayList<RFIDEntry> temp1 = new ArrayList<RFIDEntry>();
		for (RFIDEntry rfidEntry1 : tempList.get(1).getList()) {
			if (rfidEntry1.getCarVIN().indexOf(s) != -1) {
				temp1.add(rfidEntry1);
			}
		}
		tempList.get(1).setList(temp1);
		// These labels replace the ones that came with the clones, so after a search each shown
		// count is the filtered count.
		tempList.get(0).setGroupName("未完成:" + (tempList.get(0).getList().size()));
		tempList.get(1).setGroupName("已完成:" + (tempList.get(1).getList().size()));
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return tempList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return tempList.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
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
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rfid_panku_group, null);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.textGroup);
		textView.setText(tempList.get(groupPosition).getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		final RFIDEntry rfidEntry = tempList.get(groupPosition)
				.getList().get(childPosition);

		LayoutInflater inflater = LayoutInflater.from(context);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.rfid_panku_child, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 初始化组件
		viewHolder.tv_carInfo = (TextView) convertView
				.findViewById(R.id.tv_carInfo);
		viewHolder.btn_remark = (Button) convertView
				.findViewById(R.id.btn_remark);
		viewHolder.tv_carVIN = (TextView) convertView
				.findViewById(R.id.tv_carVIN);
		viewHolder.tv_rfid = (TextView) convertView.findViewById(R.id.tv_rfid);
		// The remark button appears only for entries whose matching value is 0. Visibility is set
		// on every bind because a recycled row may carry the other state.
		if (rfidEntry.getMatching() == 0) {
			viewHolder.btn_remark.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btn_remark.setVisibility(View.GONE);
		}
		viewHolder.btn_remark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the listener at tap time, so setOnAddRemarkListener must have been called
				// before a visible remark button is tapped.
				onAddRemarkListener.onClick(v, rfidEntry);
			}
		});
		// 赋值
		viewHolder.tv_carInfo.setText(rfidEntry.getCarInfo());
		viewHolder.tv_carVIN.setText("车架号:" + rfidEntry.getCarVIN());
		viewHolder.tv_rfid.setText(rfidEntry.getRfid());

		return convertView;
	}

	public interface OnAddRemarkListener {
		void onClick(View v, RFIDEntry rfidEntry);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public static class ViewHolder {
		TextView tv_carInfo, tv_carVIN, tv_rfid;
		Button btn_remark;
	}
}
