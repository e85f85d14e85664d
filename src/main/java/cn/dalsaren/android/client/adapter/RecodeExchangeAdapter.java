/*
 * Adapter for receipt exchange records. Each row shows the receipt title, the formatted add time
 * and the price followed by "元". Rows are inflated and injected once, and then recycled through a
 * ViewHolder kept in the view tag. The RecodeReceiptEntity list is held by reference and read
 * again on every getView.
 */
package cn.dalsaren.android.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.bean.RecodeReceiptEntity;
import cn.dalsaren.android.client.utils.TimeUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 发票兑换记录列表
 */
public class RecodeExchangeAdapter extends BaseAdapter {
	private Context context;
	private List<RecodeReceiptEntity> data;

	public RecodeExchangeAdapter(Context context, List<RecodeReceiptEntity> data) {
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
		// Item ids come from the record entity.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_eb_recode, null);
			vHolder = new ViewHolder();
			ViewUtils.inject(vHolder, convertView);
			// Saving the holder lets recycled rows skip findViewById work.
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		RecodeReceiptEntity rre = data.get(position);
		vHolder.tv_recode_Title.setText(rre.getReceipttitle());
		// The add time is turned into display text by TimeUtils.getTime.
		vHolder.tv_recodeTime.setText(TimeUtils.getTime(rre.getAddtime()));
		// For example, a price of 50 shows "50元".
		vHolder.tv_ebPrice.setText(rre.getPrice() + "元");
		return convertView;
	}

	/**
	 * Caches the three text views of one record row.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_recode_TitleId)
		TextView tv_recode_Title;
		@ViewInject(R.id.tv_recodeTimeId)
		TextView tv_recodeTime;
		@ViewInject(R.id.tv_ebPriceId)
		TextView tv_ebPrice;
	}
}
