/*
 * Shows search results as list rows with the place name and city plus district, and marks one row
 * as selected. Callers pick the row with setSelection, which redraws the list. When getView draws
 * the selected row, it builds a new Intent with that row's address, name, district, city and, if
 * known, its coordinates. So the intent field reflects the selection only after that row has been
 * drawn, and stays null until then.
 */
package cn.dalsaren.android.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.bean.SearchResultData;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SelectLocationAdapter extends BaseAdapter{
	private Context context;
	private List<SearchResultData> data;
	/**
	 * Position of the selected row; it starts at 0, so the first row is marked until setSelection
	 * is called.
	 */
	public  int index;
	public int apFlag=0;  //初始化适配器标识
	/**
	 * Replaced each time the row at index is drawn; read it only after the list has redrawn.
	 */
	public Intent intent;
	
	public SelectLocationAdapter(Context context,List<SearchResultData> data){
		this.context=context;
		this.data=data;
	}
	/**
	 * notifyDataSetChanged makes the list redraw its rows, which rebuilds intent for the new
	 * index.
	 */
	public void setSelection(int index){
		this.index=index;
		this.notifyDataSetChanged();
	}
	/**
	 * 外界调用适配器注入标识
	 * @param flag   适配器标识
	 */
	public void obtainAdapterFlag(int flag){
		this.apFlag=flag;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_select_location, null);
			vHolder=new ViewHolder();
			// Fills the @ViewInject fields of the holder by looking up their ids in the inflated
			// row.
			ViewUtils.inject(vHolder, convertView);
			// Keeping the holder in the tag lets recycled rows skip the id lookup.
			convertView.setTag(vHolder);
		}else {
			vHolder=(ViewHolder)convertView.getTag();
		}
		SearchResultData resData=data.get(position);
		if (data!=null&&data.size()!=0) {
			vHolder.tv_bdui_name.setText(resData.getLocName());
			// City and district are joined with no separator, so city "A" and district "B" show as
			// "AB".
			vHolder.tv_bdui_Address.setText(resData.getCity() + resData.getDistrict());
		}
		// 选中项：标记并把该位置的信息放入intent
		if (position==index) {
			vHolder.tv_marker.setSelected(true);
			intent=new Intent();
			// The address extra is the text just set above, trimmed, so it is city plus district.
			intent.putExtra("address",vHolder.tv_bdui_Address.getText().toString().trim());
			intent.putExtra("name", resData.getLocName());
			intent.putExtra("district", resData.getDistrict());
			intent.putExtra("city", resData.getCity());
			// Receivers get no lng or lat extra when the result has no location.
			if (resData.getLocation()!=null) {
				intent.putExtra("lng", resData.getLocation().getLng());
				intent.putExtra("lat", resData.getLocation().getLat());
			}
		}else {
			// Recycled rows may still carry the marked state of an earlier row, so it is cleared
			// here.
			vHolder.tv_marker.setSelected(false);
		}
		return convertView;
	}

	class ViewHolder{
		@ViewInject(R.id.tv_markerId)
		TextView tv_marker;
		@ViewInject(R.id.tv_bdui_nameId)
		TextView tv_bdui_name;
		@ViewInject(R.id.tv_bdui_AddressId)
		TextView tv_bdui_Address;
	}
}
