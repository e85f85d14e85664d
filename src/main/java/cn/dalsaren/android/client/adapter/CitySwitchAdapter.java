/*
 * Adapter that lists city names from a CityEntity list. Each row shows only the name. Rows are
 * recycled with a ViewHolder stored in the view's tag, so each row layout is inflated and injected
 * only once.
 */
package cn.dalsaren.android.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.bean.CityEntity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 城市列表
 */
public class CitySwitchAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept by reference. Changes to it show after notifyDataSetChanged.
	 */
	private List<CityEntity> data;

	public CitySwitchAdapter(Context context, List<CityEntity> data) {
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
		// Row ids come from the entity's id, not from the row position.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_switch, null);
			vHolder = new ViewHolder();
			// Binds the holder's annotated field to the view inside this row.
			ViewUtils.inject(vHolder, convertView);
			convertView.setTag(vHolder);
		} else {
			// A recycled view already carries its holder, so no new lookup is needed.
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.tv_city_name.setText(data.get(position).getName());
		return convertView;
	}

	/**
	 * Caches the name view so rows can be refilled without searching the view tree again.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_city_nameId)
		TextView tv_city_name;
	}
}
