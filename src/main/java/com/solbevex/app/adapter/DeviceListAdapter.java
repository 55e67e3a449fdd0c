/*
 * Turns a list of Bluetooth devices into list rows showing name, MAC address and a connection
 * status. getView reuses rows through a ViewHolder tag. A row is marked green "已连接" when the
 * RFIDUtils singleton has a current device and its stored address equals the row's address; every
 * other row gets orange "未连接". The list is kept by reference, so rows follow the caller's list
 * after notifyDataSetChanged.
 */
package com.solbevex.app.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.utils.RFIDUtils;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; changes the caller makes show up on the next redraw.
	 */
	private List<BluetoothDevice> foundDevices;

	LayoutInflater inflater = null;
	private Activity context=null;

	public DeviceListAdapter(Activity context, List<BluetoothDevice> foundDevices) {
		this.context=context;
		this.foundDevices = foundDevices;
	}

	@Override
	public int getCount() {
		return foundDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return foundDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves when the list order changes.
		return position;
	}

	public class ViewHolder {
		TextView txt_connect_status;
		TextView txt_device_mac;
		TextView txt_device_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		BluetoothDevice device = foundDevices.get(position);
		// A fresh inflater is fetched on every call from the stored activity.
		inflater = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.device_list_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The three views are looked up again on each call, even for a recycled row whose holder
		// already has them.
		holder.txt_connect_status=(TextView)convertView.findViewById(R.id.txt_connect_status);
		holder.txt_device_mac=(TextView)convertView.findViewById(R.id.txt_device_mac);
		holder.txt_device_name=(TextView)convertView.findViewById(R.id.txt_device_name);
		
		holder.txt_device_name.setText(device.getName());
		holder.txt_device_mac.setText(device.getAddress());
		// Status is worked out anew for each row, so a redraw after a connection change updates
		// every row.
		if (hasDeviceConnected(device)) {
			holder.txt_connect_status.setText("已连接");
			holder.txt_connect_status.setTextColor(Color.GREEN);
		}else{
			holder.txt_connect_status.setText("未连接");
			holder.txt_connect_status.setTextColor(Color.parseColor("#FF5100"));
		}
		return convertView;
	}

	private boolean hasDeviceConnected(BluetoothDevice device) {
		// currentDevice must be non-null before the stored address is compared with this row's
		// address.
		if (RFIDUtils.getInstance().currentDevice != null && RFIDUtils.getInstance().Addrress.equals(device.getAddress())) {
			return true;
		}
		return false;
	}
	
}
