/*
 * Holds the endpoint addresses the screens call. Most are built on the url base address, and
 * entries with %s or %d are templates for String.format. A %d placeholder must be given an
 * integer, or String.format throws an IllegalFormatConversionException.
 */
package cn.dalsaren.android.client.utils;

/**
* @Description:界面的所有的接口
*/
public class Contracts {

	public static final String url = "https://client.sample-host.example";
	public static final String CITY_LIST = url + "/city/list";
	public static final String INIT = url + "/init";
	public static final String GET_CODE = url + "/user/login/getcode?phone=%s";
	/**
	 * Takes three arguments, in the order phone, code, cityid.
	 */
	public static final String VALIDATE_CODE = url + "/user/login/validate?phone=%s&code=%s&cityid=%s";
	public static final String AD_URL = url + "/ad/index";
	public static final String SUBMIT_ORDER = url + "/order/submit";
	public static final String ADD_ROUTE = url + "/user/route/add";
	public static final String DELETE_ROUTE = url + "/user/route/delete";
	public static final String CANCEL_ORDER = url + "/order/cancel";
	public static final String ORDER_COMMENT = url + "/order/comment";
	public static final String FEED_BACK = url + "/user/center/feedback?content=%s";
	/**
	 * Ends with "?" so the caller can append its query string directly.
	 */
	public static final String OBTAIN_ROUTE = url + "/user/route/list?";
	public static final String OBTAIN_PRICE = url + "/order/price";
	public static final String REQUIRE_CODE = url + "/requirecode/list?cartypeid=%d";
	public static final String DRIVER_WORDS = url + "/todriver/list?cartypeid=%d";
	public static final String ORDER_TIME = url + "/ordertime/list?cartypeid=%d&platform=2";
	public static final String OBTAIN_RECEIPT_PRIVE = url + "/user/center/receipt";
	public static final String ORDER_LIST = url + "/order/list";
	public static final String ORDER_DETAIL = url + "/order/detail";
	public static final String ORDER_CART = url + "/order/cart?cartypeid=%d&platform=2";
	/**
	 * Uses a different host from url, so changing url does not move it.
	 */
	public static final String SERVICE_STANDARD = "http://weixin.sample-host.example/explain/fubz?cityid=%d";
	/**
	 * Also outside url; the caller supplies the query parameters.
	 */
	public static final String SEARCH_ADDRESS_URL = "http://api.map.baidu.com/place/v2/suggestion";
	public static final String COUPON = url + "/coupons/list";
	public static final String GET_COUPON = url + "/coupons/getcoupons";
	public static final String USER_UPGRADE = url + "/user/center/upgrade?channel=%s&version=%s";
	public static final String OBTAIN_EB = url + "/e/list";
	public static final String OBTAIN_RECODE_LIST = url + "/record/list";
	public static final String SHARE_URL = url + "/share/url?userid=%s";
	public static final String RECORD_CONVERT = url + "/record/convert";
}
