/*
 * Shows a list of RFIDEntry rows, each with car info, VIN and RFID text, over a list that the
 * caller passes in and this adapter appends to. Both addRFIDEntry and refresh post a message to
 * one handler, which adds any entry the message carries and then calls notifyDataSetChanged, so
 * list changes and redraws happen on the handler's thread rather than the caller's.
 */
package com.solbevex.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.db.RFIDEntry;

import java.util.List;

public class RFIDIsBondAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so entries the handler appends also appear in the caller's
	 * list, and the caller's own changes show on the next redraw.
	 */
	private List<RFIDEntry> list;
	private LayoutInflater inflater;
	private static final int REFRESH_DATA=0x123;
	public RFIDIsBondAdapter(Context context,
			List<RFIDEntry> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The entry travels with its message and is appended when the handler processes it, not
	 * during this call.
	 */
	public void addRFIDEntry(RFIDEntry rfidEntry){
		handler.sendMessage(handler.obtainMessage(REFRESH_DATA, rfidEntry));
	}
	
	public void refresh(){
		handler.sendMessage(new Message());
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// 指当前的ITEM
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final RFIDEntry rfidEntry = list.get(position);
		inflater = LayoutInflater.from(context);
		if(convertView == null){
			viewHolder = new ViewHolder();
		    // Inflated with no parent, so the layout params on the row's root element are not
		    // applied.
		    convertView = inflater.inflate(R.layout.item_rfid_list, null);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//初始化组件
		viewHolder.tv_carInfo = (TextView) convertView.findViewById(R.id.tv_carInfo);
        viewHolder.tv_carVIN = (TextView) convertView.findViewById(R.id.tv_carVIN);
        viewHolder.tv_rfid = (TextView) convertView.findViewById(R.id.tv_rfid);
		
		//赋值
        viewHolder.tv_carInfo.setText(rfidEntry.getCarInfo());
        viewHolder.tv_carVIN.setText(rfidEntry.getCarVIN());
        viewHolder.tv_rfid.setText(rfidEntry.getRfid());

		return convertView;
	}
	
	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * builds the adapter, so that thread must have a looper, normally the main thread, for
	 * notifyDataSetChanged to run where the list view lives.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message of addRFIDEntry appends its own entry; one of refresh only redraws.
			if (msg.obj != null) {
				list.add((RFIDEntry) msg.obj);
			}
			notifyDataSetChanged();
		}
	};
	
	public static class ViewHolder {
		TextView tv_carInfo, tv_carVIN,tv_rfid;
	}
}
