/*
 * Adapter for the coupon list. Each row shows the coupon's face value, its name and an expiry line
 * built with TimeUtils. It uses the same recycling pattern as the other adapters: inflate and
 * inject once, keep the holder in the tag, and refill the fields for each position.
 */
package cn.dalsaren.android.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.bean.CouponsEntity;
import cn.dalsaren.android.client.utils.TimeUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 优惠券列表：面值、名称、有效期
 */
public class CouponAdapter extends BaseAdapter {
	private Context context;
	private List<CouponsEntity> data;

	public CouponAdapter(Context context, List<CouponsEntity> data) {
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
		// Item ids come from the coupon entity.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
			vHolder = new ViewHolder();
			ViewUtils.inject(vHolder, convertView);
			// A recycled row reuses this holder through the tag.
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		CouponsEntity ce = data.get(position);
		// Concatenating with "" turns the numeric price into text for setText.
		vHolder.tv_price_coupon.setText(ce.getPrice() + "");
		vHolder.tv_coupon_title.setText(ce.getName());
		// The end time is formatted by TimeUtils.getTime and placed after the "有效期至" prefix.
		vHolder.tv_date_time.setText("有效期至" + TimeUtils.getTime(ce.getEndtime()));
		return convertView;
	}

	/**
	 * Caches the price, title and date views of one row.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_price_couponId)
		TextView tv_price_coupon;
		@ViewInject(R.id.tv_coupon_titleId)
		TextView tv_coupon_title;
		@ViewInject(R.id.tv_date_timeId)
		TextView tv_date_time;
	}
}
