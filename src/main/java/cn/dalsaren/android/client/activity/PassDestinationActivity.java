/*
 * Collects one pass-through stop of a delivery and returns it to the caller. The address view
 * opens SelectLocationActivity with request code 100. onActivityResult keeps the picked city,
 * name, district and coordinates in fields and shows the address text. Confirm requires a
 * non-empty address, then returns everything under the keys "passAdd", "pInfos", "pass_Goods",
 * "pass_cotactsPhone" and the shared location keys, and finishes. The contact phone starts as the
 * stored "userPhone".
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
 * 途径地点信息表单
 * */
public class PassDestinationActivity extends Activity {

	@ViewInject(R.id.tv_Pass_AddressId)
	private TextView tv_Pass_Address;
	@ViewInject(R.id.et_Pass_Address_InfosId)
	private EditText et_Pass_Address_Infos;
	@ViewInject(R.id.et_Pass_GoodsId)
	private EditText et_Pass_Goods;

	@ViewInject(R.id.et_pass_cotactsPhoneId)
	private EditText et_pass_cotactsPhone;
	/**
	 * These fields are filled only by onActivityResult. Before a pick they are null, or 0.0 for
	 * the coordinates, and confirm returns them as they are.
	 */
	private String city;
	private String name;
	private String district;
	private double lng;
	private double lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_pass_infos);
		ViewUtils.inject(this);
		// Prefills the stop's contact phone from the stored "userPhone" value.
		et_pass_cotactsPhone.setText(SPUtils.getInfos(getApplicationContext(),
				"userPhone"));
	}

	@OnClick({ R.id.btn_back_deliverypassinfosId, R.id.tv_Pass_AddressId,
			R.id.btn_confirm_passId })
	public void deliverClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_deliverypassinfosId:
			DialogUtils.showDialog(getApplicationContext(), this);
			break;
		case R.id.tv_Pass_AddressId:
			Intent intent = new Intent(this, SelectLocationActivity.class);
			// Request code 100 ties this launch to the check in onActivityResult.
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_confirm_passId:
			String passAdd = tv_Pass_Address.getText().toString().trim();
			String pInfos = et_Pass_Address_Infos.getText().toString().trim();
			String pass_Goods = et_Pass_Goods.getText().toString().trim();
			String pass_cotactsPhone = et_pass_cotactsPhone.getText()
					.toString().trim();
			// Only the address text is checked. Detail, goods and phone may be empty strings in
			// the result.
			if (!TextUtils.isEmpty(passAdd)) {
				Intent intentPass = new Intent();
				intentPass.putExtra("city", city);
				intentPass.putExtra("passAdd", passAdd);
				intentPass.putExtra("name", name);
				intentPass.putExtra("district", district);
				intentPass.putExtra("lng", lng);
				intentPass.putExtra("lat", lat);
				intentPass.putExtra("pInfos", pInfos);
				intentPass.putExtra("pass_Goods", pass_Goods);
				intentPass.putExtra("pass_cotactsPhone", pass_cotactsPhone);
				// The caller must read these exact keys. They differ from the start-point form's
				// "sAdd", "startAddress_Infos" and similar keys.
				setResult(RESULT_OK, intentPass);
				finish();
			} else {
				ToastUtil.showMessage(getApplicationContext(), "请输入途径地址");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 100 updates the fields. A cancelled pick leaves the
		// earlier values in place.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			String address = data.getExtras().getString("address");
			city = data.getExtras().getString("city");
			name = data.getExtras().getString("name");
			district = data.getExtras().getString("district");
			lng = data.getExtras().getDouble("lng", 0);
			lat = data.getExtras().getDouble("lat", 0);
			if (address != null) {
				// Displays the address and name joined without a separator, e.g. "A" + "B" gives
				// "AB". That string becomes "passAdd" on confirm.
				tv_Pass_Address.setText(address + name);
			}
		}
	}
}
