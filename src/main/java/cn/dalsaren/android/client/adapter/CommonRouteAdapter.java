/*
 * Adapter for saved routes. Each row shows the route name and how many addresses the route holds.
 * Rows are recycled with a ViewHolder kept in the view tag. The UserRouteEntity list is held by
 * reference, so changes made by the caller appear after the adapter is notified.
 */
package cn.dalsaren.android.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.bean.UserRouteEntity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 常用路线列表：路线名和地址数
 */
public class CommonRouteAdapter extends BaseAdapter {
	private Context context;
	private List<UserRouteEntity> data;

	public CommonRouteAdapter(Context context, List<UserRouteEntity> data) {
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
		// The list's long id comes from the route entity.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_take_goods_route, null);
			vHolder = new ViewHolder();
			ViewUtils.inject(vHolder, convertView);
			// The holder is stored in the tag so a recycled row skips inflation and injection.
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		UserRouteEntity route = data.get(position);
		vHolder.tv_routeName.setText(route.getName());
		// The count is the size of getWayaddrs(). For example, 3 addresses show "3个地址".
		vHolder.tv_destinationCount.setText(route.getWayaddrs().size() + "个地址");
		return convertView;
	}

	/**
	 * Holds the two text views a row needs so they are looked up only once per inflated row.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_routeNameId)
		TextView tv_routeName;
		@ViewInject(R.id.tv_destinationCountId)
		TextView tv_destinationCount;
	}
}
