/*
 * Lists an order's addresses in route order, one row for each entry of a list the caller owns.
 * Each row shows the name with its city and district, and shows the detail line only when it is
 * non-empty. A contact line is built from whichever of contact and phone are present. A left-hand
 * icon marks the row as the start, a via point or the end, according to its position.
 */
package cn.dalsaren.android.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.bean.AddressInfosEntity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OrderInfosAddresAdapter extends BaseAdapter {

	private  Context context;
	private List<AddressInfosEntity> data;
	public OrderInfosAddresAdapter(Context context,List<AddressInfosEntity> data) {
		this.context = context;
		this.data = data;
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
		// Ids come from the entity, so each row maps back to its address record rather than to its
		// position.
		return data.get(position).getId();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_addres_infos, null);
			vHolder = new ViewHolder();
			ViewUtils.inject(vHolder, convertView);
			convertView.setTag(vHolder);
		}else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		AddressInfosEntity aie = (AddressInfosEntity) getItem(position);
		vHolder.tv_orderAddress_dr.setText(aie.getName() + "(" + aie.getCity() + aie.getDistrict() + ")");
		// Visibility is set in both branches, because a recycled row may have hidden or shown this
		// line for another address.
		if (!TextUtils.isEmpty(aie.getDetailaddr())) {
			vHolder.tv_addressInfos_dr.setVisibility(View.VISIBLE);
			vHolder.tv_addressInfos_dr.setText(aie.getDetailaddr());
		}else {
			vHolder.tv_addressInfos_dr.setVisibility(View.GONE);
		}
		// The four branches cover every mix of empty and present. When both are present the line
		// is contact, four spaces, then phone; when one is present it shows only that one; when
		// neither is present the line is hidden.
		if ((!TextUtils.isEmpty(aie.getContact())) && (!TextUtils.isEmpty(aie.getPhone()))) {
			vHolder.tv_userInfos_dr.setVisibility(View.VISIBLE);
			vHolder.tv_userInfos_dr.setText(aie.getContact() + "    " + aie.getPhone());
		}else if ((TextUtils.isEmpty(aie.getContact())) && (!TextUtils.isEmpty(aie.getPhone()))) {
			vHolder.tv_userInfos_dr.setVisibility(View.VISIBLE);
			vHolder.tv_userInfos_dr.setText(aie.getPhone());
		}else if ((!TextUtils.isEmpty(aie.getContact())) && (TextUtils.isEmpty(aie.getPhone()))) {
			vHolder.tv_userInfos_dr.setVisibility(View.VISIBLE);
			vHolder.tv_userInfos_dr.setText(aie.getContact());
		}else if ((TextUtils.isEmpty(aie.getContact())) && (TextUtils.isEmpty(aie.getPhone()))) {
			vHolder.tv_userInfos_dr.setVisibility(View.GONE);
		}
		// Middle rows show the via icon; the first and last rows replace it with the start or end icon.
		vHolder.tv_routeImg.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.jgd_1), null, null, null);
		// The order matters: with one address, position 0 is also the last, so the end icon set
		// afterwards wins. With three addresses, the rows show start, via and end.
		if (position == 0) {
			vHolder.tv_routeImg.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.qid_1), null, null, null);
		}
		if (position == data.size()-1) {
			vHolder.tv_routeImg.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.zd_1), null, null, null);
		}
		return convertView;
	}
	class ViewHolder {

		@ViewInject(R.id.tv_orderAddress_drId)
		TextView tv_orderAddress_dr;
		@ViewInject(R.id.tv_addressInfos_drId)
		TextView tv_addressInfos_dr;
		@ViewInject(R.id.tv_userInfos_drId)
		TextView tv_userInfos_dr;
		@ViewInject(R.id.tv_routeImgId)
		TextView tv_routeImg;
	}
}
