/*
 * Collects the start point of a delivery and hands it back to the calling screen. Tapping the
 * address opens SelectLocationActivity for a result. onActivityResult stores the picked city,
 * name, district and coordinates in fields and shows the address. Confirm packs the shown address,
 * those fields and the three text inputs into a result Intent and finishes. The contact phone is
 * prefilled from the stored "userPhone", and the address may be prefilled from the caller's
 * "startOrder" extra.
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
 * 始发地点信息表单
 * */
public class OriginationActivity extends Activity {

	/**
	 * These location fields are set only in onActivityResult. Until a location is picked, the
	 * strings stay null and lng/lat stay 0.0, and confirm sends those defaults.
	 */
	private String city;
	private String name;
	private String district;
	private double lng;
	private double lat;

	@ViewInject(R.id.tv_startAddressId)
	private TextView tv_startAddress;
	@ViewInject(R.id.et_startAddress_InfosId)
	private EditText et_startAddress_Infos;
	@ViewInject(R.id.et_sendGoodsId)
	private EditText et_sendGoods;

	@ViewInject(R.id.et_cotactsPhoneId)
	private EditText et_cotactsPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliver_goods_infos);
		ViewUtils.inject(this);
		// Prefills the contact phone with the stored "userPhone" value. The user can still edit it
		// before confirming.
		et_cotactsPhone.setText(SPUtils.getInfos(getApplicationContext(),
				"userPhone"));
		// When the caller supplies "startOrder", the address check at confirm passes without any
		// pick, so null name/district/city and zero coordinates are returned.
		tv_startAddress.setText(getIntent().getStringExtra("startOrder"));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@OnClick({ R.id.btn_backgoodsinfosId, R.id.tv_startAddressId,
			R.id.btn_confirmId })
	public void deliverClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backgoodsinfosId:
			DialogUtils.showDialog(getApplicationContext(), this);
			break;
		case R.id.tv_startAddressId:
			Intent intent = new Intent(this, SelectLocationActivity.class);
			// Request code 100 must match the check in onActivityResult, or the picked location is
			// ignored.
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_confirmId:
			String sAdd = tv_startAddress.getText().toString().trim();
			String startAddress_Infos = et_startAddress_Infos.getText()
					.toString().trim();
			String sendGoods = et_sendGoods.getText().toString().trim();
			String cotactsPhone = et_cotactsPhone.getText().toString().trim();
			// Only the address text is required. The detail, goods and phone inputs may be sent as
			// empty strings.
			if (!TextUtils.isEmpty(sAdd)) {
				Intent intentCon = new Intent();
				intentCon.putExtra("sAdd", sAdd);
				intentCon.putExtra("name", name);
				intentCon.putExtra("district", district);
				intentCon.putExtra("lng", lng);
				intentCon.putExtra("lat", lat);
				intentCon.putExtra("startAddress_Infos", startAddress_Infos);
				intentCon.putExtra("sendGoods", sendGoods);
				intentCon.putExtra("cotactsPhone", cotactsPhone);
				intentCon.putExtra("city", city);
				// The caller reads the result by these exact extra keys, so renaming a key breaks
				// the hand-off.
				setResult(RESULT_OK, intentCon);
				finish();
			} else {
				ToastUtil.showMessage(getApplicationContext(), "请输入始发地地址");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			String address = data.getExtras().getString("address");
			city = data.getExtras().getString("city");
			name = data.getExtras().getString("name");
			district = data.getExtras().getString("district");
			// A missing coordinate falls back to 0.
			lng = data.getExtras().getDouble("lng", 0);
			lat = data.getExtras().getDouble("lat", 0);
			if (address != null) {
				// The shown text joins address and name: address "A" and name "B" display as "AB".
				// That joined text is what confirm later sends as "sAdd".
				tv_startAddress.setText(address + name);
			}
		}
	}
}
