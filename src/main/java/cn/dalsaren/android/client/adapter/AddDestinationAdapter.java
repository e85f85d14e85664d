/*
 * Lists the route's pass-through addresses, with a delete button on each row. The adapter displays
 * data and keeps passData, a second list from the caller, in step with it. Deleting a row removes
 * the entry at that position from data, removes the same entity from passData, and then redraws.
 * Both lists come from the caller and are held by reference, so the caller's lists change too.
 */
package cn.dalsaren.android.client.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.bean.AddressInfosEntity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AddDestinationAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<String> arr;
	private List<AddressInfosEntity> data;
	private List<AddressInfosEntity> passData;
	/**
	 * Only appends, and the rows update once notifyDataSetChanged is called.
	 */
	public void addItem(AddressInfosEntity aie) {
		data.add(aie);
	}
	public AddDestinationAdapter(Context context, List<AddressInfosEntity> data,List<AddressInfosEntity> passData) {
		this.context = context;
		this.data = data;
		this.passData = passData;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_destination, null);
			vHolder = new ViewHolder();
			ViewUtils.inject(vHolder, convertView);
			convertView.setTag(vHolder);
		}else {
			vHolder = (ViewHolder) convertView.getTag();
			
		}
		Log.i("info", "data.size()-->"+data.size());
		Log.i("info", "passData.size()-->"+passData.size());
		AddressInfosEntity aie = (AddressInfosEntity) getItem(position);
		// A null entry still gets a row, shown blank, so a recycled view never keeps an old
		// address.
		if (aie != null) {
			vHolder.tv_passAddress.setText(aie.getCity() + aie.getDistrict() + aie.getName());
		}else {
			vHolder.tv_passAddress.setText("");
		}
		// A new listener is set on every bind, so a recycled row's button removes the position the
		// row now shows, not the one it was first built for.
		vHolder.btn_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (data != null) {
					// passData holds the same entities as data; a blank row is null and has none there.
					AddressInfosEntity removed = data.remove(position);
					if (removed != null)
						passData.remove(removed);
					notifyDataSetChanged();
				}
				
			}
		});
		return convertView;
	}
	
	class ViewHolder {

		@ViewInject(R.id.tv_passAddressId)
		TextView tv_passAddress;
		@ViewInject(R.id.btn_delDestinationId)
		Button btn_del;
	}

}
