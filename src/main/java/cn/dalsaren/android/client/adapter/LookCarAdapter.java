/*
 * Shows one row per vehicle type from a list the caller owns. Each row fills its text fields with
 * the type's price, load and size, and hands the type's icon to ImgCacheUtils. Each row view is
 * inflated only when no recycled view is given. Its child views are found through a ViewHolder
 * that is injected by annotation and stored as the row's tag.
 */
package cn.dalsaren.android.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.bean.CartypeEntity;
import cn.dalsaren.android.client.utils.ImgCacheUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class LookCarAdapter extends BaseAdapter {
	

	private  Context context;
	private List<CartypeEntity> datas;
	
	public LookCarAdapter(Context context,List<CartypeEntity> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the entity ids rather than positions, so an id stays tied to its vehicle
		// type if the list is reordered.
		return datas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zc, null);
			vHolder = new ViewHolder();
			ViewUtils.inject(vHolder, convertView);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		//赋值
		CartypeEntity carData = datas.get(position);
		vHolder.tv_titleCar.setText(carData.getName());
		// The start price is cast to int, which drops the fraction: 45.8 shows as 45. The unit and
		// the included distance are shown in tv_startKm.
		vHolder.tv_startPrice.setText(((int) carData.getStartprice()) + "");
		vHolder.tv_startKm.setText("元("+carData.getStartkm()+"公里)");
		vHolder.tv_tonzc.setText("载重:"+carData.getTon()+"吨");
		vHolder.tv_size.setText("长*宽*高:"+carData.getLength()+"*"+carData.getWidth()+"*"+carData.getHeight()+"m");
		vHolder.tv_kmPrice.setText("超过公里费:"+carData.getKmprice()+"元/公里");
		// This runs on every bind, recycled or not, so the image view always gets the current
		// row's icon.
		ImgCacheUtils.displayImg(context, vHolder.imgView,carData.getIcon());
		return convertView;
	}
	class ViewHolder {
		@ViewInject(R.id.img_carzcId)
		ImageView imgView;
		@ViewInject(R.id.tv_titleCarzcId)
		TextView tv_titleCar;
		@ViewInject(R.id.tv_startPricezcId)
		TextView tv_startPrice;
		@ViewInject(R.id.tv_startKmzcId)
		TextView tv_startKm;
		@ViewInject(R.id.tv_tonzcId)
		TextView tv_tonzc;
		@ViewInject(R.id.tv_sizezcId)
		TextView tv_size;
		@ViewInject(R.id.tv_kmPricezcId)
		TextView tv_kmPrice;
	}
}
