/*
 * Lists the user's orders. Each row shows the order time, the first and last address, a state
 * label and an action button. getView sets the label and the button's look according to the state
 * code. For codes 0 to 5 and 101, the button opens order details; for code 6, it opens the comment
 * screen; both pass orderid and driverid. Codes 6 and 100 change the button and the address
 * layout, so the holder keeps the layout's defaults and every bind restores them first.
 */
package cn.dalsaren.android.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.activity.OrderCommentActivity;
import cn.dalsaren.android.client.activity.OrderInfosActivity;
import cn.dalsaren.android.client.bean.OrderListEntity;
import cn.dalsaren.android.client.utils.TimeUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderListEntity> data;
	/**
	 * Holds the intent built by the most recent button click, and each click replaces it before
	 * starting the activity.
	 */
	private Intent intent;
	public OrderListAdapter(Context context,List<OrderListEntity> data) {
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
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderlist, null);
			vHolder = new ViewHolder();
			ViewUtils.inject(vHolder, convertView);
			// Captured only on first inflate, while the views still carry the layout's own look,
			// so later binds can restore it.
			vHolder.btnBackground = vHolder.btn_orderComment.getBackground();
			vHolder.btnTextColors = vHolder.btn_orderComment.getTextColors();
			vHolder.startParams = vHolder.tv_orderStart.getLayoutParams();
			vHolder.desParams = vHolder.tv_orderDenistation.getLayoutParams();
			convertView.setTag(vHolder);
		}else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		final OrderListEntity	ole = (OrderListEntity) getItem(position);
		
		vHolder.tv_orderTime.setText(TimeUtils.getTime(ole.getServicestime()) + "");
		// The start is the first address from getAddrvos and the destination is the last; with one
		// address, both show the same place.
		vHolder.tv_orderStart.setText(ole.getAddrvos().get(0).getName() + "(" + ole.getAddrvos().get(0).getCity() + ole.getAddrvos().get(0).getDistrict() + ")");
		vHolder.tv_orderDenistation.setText(ole.getAddrvos().get(ole.getAddrvos().size()-1).getName() + "(" + ole.getAddrvos().get(ole.getAddrvos().size()-1).getCity() + ole.getAddrvos().get(ole.getAddrvos().size()-1).getDistrict() + ")");
		final long orderid = ole.getOrderid();
		// driver of this row only, so clicks never pick up another row's driver
		final long driverid = ole.getDrivervo() != null ? ole.getDrivervo().getDriverid() : 0;
		final int isComment = ole.getIscomment();
		// orderid, driverid, isComment and state are final copies, so the click listener uses this
		// bind's values even after the view is recycled.
		final int state = ole.getState();
		// State 6 changes the button's look and enabled flag; a recycled view starts from the layout's.
		vHolder.btn_orderComment.setBackgroundDrawable(vHolder.btnBackground);
		vHolder.btn_orderComment.setTextColor(vHolder.btnTextColors);
		vHolder.btn_orderComment.setEnabled(true);
		// State 100 changes the addresses' margins; a recycled view starts from the layout's.
		vHolder.tv_orderStart.setLayoutParams(vHolder.startParams);
		vHolder.tv_orderDenistation.setLayoutParams(vHolder.desParams);
		// Codes 1 to 6 and 100 show the server's state name, while 0 and 101 both show the same
		// fixed waiting label.
		switch (state) {
		case 0:
			vHolder.tv_orderState.setText("待派单");
			vHolder.btn_orderComment.setVisibility(View.VISIBLE);
			vHolder.btn_orderComment.setText("查看");
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			vHolder.tv_orderState.setText(ole.getStatename() + "");
			vHolder.btn_orderComment.setVisibility(View.VISIBLE);
			vHolder.btn_orderComment.setText("跟踪");
			break;
		case 6:
			vHolder.tv_orderState.setText(ole.getStatename() + "");
			vHolder.btn_orderComment.setVisibility(View.VISIBLE);
			// When isComment is 0, the button is styled as the comment action. Any other value
			// greys the button and disables it, so the click below never fires.
			if (isComment == 0) {
				vHolder.btn_orderComment.setBackgroundResource(R.drawable.pingjia);
				vHolder.btn_orderComment.setTextColor(Color.parseColor("#ff9000"));
				vHolder.btn_orderComment.setText("评价");
				vHolder.btn_orderComment.setEnabled(true);
			}else {
				vHolder.btn_orderComment.setText("已评价");
				vHolder.btn_orderComment.setTextColor(Color.parseColor("#807f7c"));
				vHolder.btn_orderComment.setBackgroundResource(R.drawable.wancheng);
				vHolder.btn_orderComment.setEnabled(false);
			}
			break;
		// A state-100 order has no button and different margins.
		case 100:
			vHolder.tv_orderState.setText(ole.getStatename() + "");
			LinearLayout.LayoutParams startParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams desParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			startParams.setMargins(0, 0, 0, 0);
			desParams.setMargins(0, dp2px(10), 0, 0);
			vHolder.tv_orderStart.setLayoutParams(startParams);
			vHolder.tv_orderDenistation.setLayoutParams(desParams);
			// INVISIBLE keeps the button's space in the row, unlike GONE, and the click switch
			// below has no branch for 100.
			vHolder.btn_orderComment.setVisibility(View.INVISIBLE);
			break;
		case 101:
			vHolder.tv_orderState.setText("待派单");
			vHolder.btn_orderComment.setVisibility(View.VISIBLE);
			vHolder.btn_orderComment.setText("跟踪");
			break;
		default:
			break;
		}
		// The listener is replaced on every bind, so a recycled row's button acts on the order
		// that row now shows.
		vHolder.btn_orderComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (state) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 101:
					OrderListAdapter.this.intent = new Intent(context,OrderInfosActivity.class);
					intent.putExtra("orderid", orderid);
					// Unlike the other extras, orderstate is read from the entity when the click
					// happens rather than from the copy taken at bind time.
					intent.putExtra("orderstate", ole.getState());
					intent.putExtra("driverid", driverid);
					context.startActivity(intent);
					break;
				case 6:
					// Only orderid and driverid are passed to the comment screen; no state is
					// sent.
					OrderListAdapter.this.intent = new Intent(context,OrderCommentActivity.class);
					intent.putExtra("orderid", orderid);
					intent.putExtra("driverid", driverid);
					context.startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		
		@ViewInject(R.id.tv_orderTimeId)
		TextView tv_orderTime;//下单时间
		@ViewInject(R.id.tv_orderStateId)
		TextView tv_orderState;//订单状态
		@ViewInject(R.id.tv_orderStartId)
		TextView tv_orderStart;//起始地址
		@ViewInject(R.id.tv_orderDenistationId)
		TextView tv_orderDenistation;//目的地址
		@ViewInject(R.id.btn_orderCommentId)
		Button btn_orderComment;//评论按钮
		@ViewInject(R.id.ll_addresId)
		LinearLayout ll_addres;
		Drawable btnBackground;//按钮在布局中的背景
		ColorStateList btnTextColors;//按钮在布局中的文字颜色
		ViewGroup.LayoutParams startParams, desParams;//起点、终点在布局中的边距
	}

	/**
	 * Converts dp to pixels using the screen density and rounds half up: at density 2.75, 10 dp
	 * gives 27.5 + 0.5 = 28 px.
	 */
	private int dp2px(int dip){
		float density = context.getResources().getDisplayMetrics().density;
		return (int)(density*dip+0.5);
	}
}
