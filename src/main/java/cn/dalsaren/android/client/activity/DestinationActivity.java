/*
 * Collects the destination address form and hands it back to the calling screen. The screen starts
 * with the address from the "obtainOrder" extra and with the stored user phone already filled in.
 * Tapping the address opens SelectLocationActivity with request code 100. onActivityResult stores
 * the picked city, name, district and coordinates in fields. The confirm button reads those fields
 * together with the three text inputs and returns them all in one RESULT_OK intent.
 */
package cn.dalsaren.android.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalsaren.android.client.R;
import cn.dalsaren.android.client.utils.DialogUtils;
import cn.dalsaren.android.client.utils.SPUtils;
import cn.dalsaren.android.client.utils.ToastUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 目的地点信息表单
 * */
public class DestinationActivity extends Activity {

	@ViewInject(R.id.tv_Destination_AddressId)
	private TextView tv_Destination_Address;
	@ViewInject(R.id.et_Destination_Address_InfosId)
	private EditText et_Destination_Address_Infos;
	@ViewInject(R.id.et_take_GoodsId)
	private EditText et_take_Goods;
	@ViewInject(R.id.et_take_cotactsPhoneId)
	private EditText et_take_cotactsPhone;
	/**
	 * city, name, district, lng and lat are written only by onActivityResult. Until a location is
	 * picked they stay null or 0.0, and confirm sends them in that state.
	 */
	private String city;
	private String name;
	private String district;
	private double lng;
	private double lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination_infos);
		// Injection fills the annotated view fields, so it must run before the following lines use
		// them.
		ViewUtils.inject(this);
		et_take_cotactsPhone.setText(SPUtils.getInfos(getApplicationContext(),
				"userPhone"));
		// If the extra is absent the address text is empty, and confirm then refuses with a toast.
		tv_Destination_Address.setText(getIntent().getStringExtra("obtainOrder"));
	}

	@OnClick({ R.id.btn_back_deliverygoodsinfosId, R.id.tv_Destination_AddressId,
			R.id.btn_confirm_takeId })
	public void deliverClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_deliverygoodsinfosId:
			// The back button calls DialogUtils.showDialog and does not call finish itself.
			DialogUtils.showDialog(getApplicationContext(), this);
			break;
		case R.id.tv_Destination_AddressId:
			Intent intent = new Intent(this, SelectLocationActivity.class);
			// The code 100 must match the requestCode check in onActivityResult, or the picked
			// location is ignored.
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_confirm_takeId:
			String takeAdd = tv_Destination_Address.getText().toString().trim();
			// Only the address text is required. Details, goods and phone may be empty strings.
			if (!TextUtils.isEmpty(takeAdd)) {
				Intent intentTake = new Intent();
				intentTake.putExtra("takeAdd", takeAdd);
				intentTake.putExtra("name", name);
				intentTake.putExtra("district", district);
				intentTake.putExtra("city", city);
				intentTake.putExtra("lng", lng);
				intentTake.putExtra("lat", lat);
				intentTake.putExtra("dInfos", et_Destination_Address_Infos.getText().toString().trim());
				intentTake.putExtra("take_Goods", et_take_Goods.getText().toString().trim());
				intentTake.putExtra("take_cotactsPhone", et_take_cotactsPhone.getText().toString().trim());
				setResult(RESULT_OK, intentTake);
				finish();
			} else {
				ToastUtil.showMessage(getApplicationContext(), "请输入目的地地址");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick fails the resultCode check, so the earlier values stay.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			String address = data.getExtras().getString("address");
			city = data.getExtras().getString("city");
			name = data.getExtras().getString("name");
			district = data.getExtras().getString("district");
			// A missing coordinate becomes 0.
			lng = data.getExtras().getDouble("lng", 0);
			lat = data.getExtras().getDouble("lat", 0);
			if (address != null) {
				// The shown text joins address and name with no separator. For example, address
				// "Main Rd" and name "Depot" show "Main RdDepot".
				tv_Destination_Address.setText(address + name);
			}
		}
	}
}
