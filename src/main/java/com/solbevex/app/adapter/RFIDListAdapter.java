/*
 * Shows RFID strings in a list that can be narrowed by a substring search, and reports taps on a
 * row's text. rfidList is the full source and copy is what the rows show. sreach rebuilds copy
 * from rfidList and posts to a handler that calls notifyDataSetChanged, while add replaces copy
 * without any redraw. Row taps go to the listener set by setOnSelectRFIDListener.
 */
package com.solbevex.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbevex.app.R;

import java.util.ArrayList;

public class RFIDListAdapter extends BaseAdapter {
	private Activity context;
	public ArrayList<String> copy;
	public ArrayList<String> rfidList;
	private LayoutInflater inflater;
	private OnSelectRFIDListener onSelectRFIDListener;

	public void setOnSelectRFIDListener(
			OnSelectRFIDListener onSelectRFIDListener) {
		this.onSelectRFIDListener = onSelectRFIDListener;
	}

	public RFIDListAdapter(ArrayList<String> rfidList, Activity context) {
		this.context = context;
		this.rfidList = rfidList;
		// A shallow clone, so clearing or refilling copy leaves rfidList's contents intact.
		copy = (ArrayList<String>) rfidList.clone();
	}

	/**
	 * The rows become the caller's rfids, copied, so a later sreach leaves the caller's list as it
	 * was.
	 */
	public void add(ArrayList<String> rfids) {
		copy.clear();
		copy.addAll(rfids);
	}

	public void sreach(String s) {
		copy.clear();
		ArrayList<String> temp = new ArrayList<String>();
		for (int i = 0; i < rfidList.size(); i++) {
			// A plain case-sensitive substring test, and an empty s matches every entry because
			// indexOf("") is 0. For example, with "E2001" and "E3002" and s = "200", only "E2001"
			// is kept.
			if (rfidList.get(i).indexOf(s) != -1) {
				temp.add(rfidList.get(i));
			}
		}
		copy.addAll(temp);
		// The redraw goes through the handler, not a direct notifyDataSetChanged call, so it runs
		// on the thread whose looper the handler was bound to when the adapter was built.
		handler.sendMessage(new Message());
	}

	@Override
	public int getCount() {
		return copy.size();
	}

	@Override
	public Object getItem(int arg0) {
		// 指当前的ITEM
		return copy.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			notifyDataSetChanged();
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;

		final String rfid = copy.get(position);
		inflater = LayoutInflater.from(context);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.rfid_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 初始化组件
		viewHolder.tv_rfid = (TextView) convertView.findViewById(R.id.tv_rfid);
		// 赋值
		viewHolder.tv_rfid.setText(rfid);
		viewHolder.tv_rfid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it must be set before any row is tapped.
				onSelectRFIDListener.onClick(v, rfid);

			}
		});

		return convertView;
	}

	public interface OnSelectRFIDListener {
		void onClick(View v, String rfid);
	}

	public static class ViewHolder {
		TextView tv_rfid;
	}
}
