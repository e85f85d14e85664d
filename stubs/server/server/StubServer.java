package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stands in for the service's back end (the Contracts.url paths), the place-suggestion API
 * (/place/v2/suggestion) and the picture and package files they name. It answers by path whatever
 * host the request names (runs reach it as the JVM's HTTP proxy, and through a CONNECT tunnel to its
 * TLS side for https, under a certificate made with keytool at the first start), keeps its state in
 * memory seeded from seed.json, and computes every answer from the request and that state.
 */
public class StubServer {
	/** The back end's host, which the certificate names and plain http may not reach. */
	private static final String HOST = "client.sample-host.example";
	private static SSLContext tls;
	private final HttpServer http;
	private HttpsServer https;
	private ServerSocket tunnel;
	private final JSONObject db;
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Random rnd = new Random();
	private long seq = 5000;

	private StubServer(HttpServer http) throws IOException {
		this.http = http;
		db = JSON.parseObject(new String(read(StubServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
		for (Object o : db.getJSONArray("orders")) {
			JSONObject order = (JSONObject) o;
			places(order.getJSONArray("addrvos"));
			fill(order, find("coupons", "id", order.get("couponsid")));
		}
		for (Object o : db.getJSONArray("routes"))
			places(((JSONObject) o).getJSONArray("wayaddrs"));
	}

	public static StubServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			final StubServer s = new StubServer(http);
			http.createContext("/", ex -> s.handle(ex));
			http.start();
			s.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			s.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			s.https.createContext("/", ex -> s.handle(ex));
			s.https.start();
			s.tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			daemon(() -> s.tunnel());
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The port that answers a proxy's CONNECT, for https. */
	public int tunnelPort() {
		return tunnel.getLocalPort();
	}

	/** Serves the TLS side, and trusts its certificate when a client uses it. */
	public static synchronized SSLContext tls() throws IOException {
		if (tls == null)
			try {
				File f = File.createTempFile("stub", ".p12");
				f.delete(); // keytool makes the keystore file itself
				new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", f.getPath(), "-storetype", "PKCS12",
						"-storepass", "stubserver", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=" + HOST,
						"-ext", "SAN=dns:" + HOST).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
				KeyStore ks = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(f)) {
					ks.load(in, "stubserver".toCharArray());
				}
				f.delete();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, "stubserver".toCharArray());
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(ks);
				tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			} catch (Exception e) {
				throw new IOException(e);
			}
		return tls;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
		}
	}

	/** Answers each CONNECT with 200 and then passes the bytes both ways between the client and the TLS side. */
	private void tunnel() {
		while (!tunnel.isClosed())
			try {
				final Socket in = tunnel.accept();
				daemon(() -> {
					try (Socket client = in; Socket tls = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
						InputStream is = client.getInputStream();
						for (int n = 0, b; n < 4 && (b = is.read()) >= 0;)
							n = b == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : (b == '\r' ? 1 : 0);
						client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						Thread back = daemon(() -> pipe(tls, client));
						pipe(client, tls);
						back.join();
					} catch (Exception e) {
					}
				});
			} catch (IOException e) {
			}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static void pipe(Socket from, Socket to) {
		try {
			byte[] b = new byte[8192];
			InputStream in = from.getInputStream();
			for (int n; (n = in.read(b)) > 0;)
				to.getOutputStream().write(b, 0, n);
			to.shutdownOutput();
		} catch (IOException e) {
		}
	}

	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StubServer on port " + s.port() + ", https tunnel on port " + s.tunnelPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// the back end answers over https only: a plain request names its host, one through the tunnel does not
			if (HOST.equals(ex.getRequestURI().getHost())) {
				ex.sendResponseHeaders(403, -1);
				return;
			}
			byte[] out;
			String type = "application/json;charset=UTF-8";
			if (path.endsWith(".png") || path.endsWith(".jpg")) {
				BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
				int rgb = 0x303030 | (path.hashCode() & 0xcfcfcf);
				for (int x = 0; x < 96; x++)
					for (int y = 0; y < 96; y++)
						im.setRGB(x, y, rgb);
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ImageIO.write(im, "png", b);
				out = b.toByteArray();
				type = "image/png";
			} else if (path.endsWith(".apk")) {
				out = new byte[db.getJSONObject("version").getIntValue("size")];
				for (int i = 0; i < out.length; i++)
					out[i] = (byte) (i * 31);
				type = "application/vnd.android.package-archive";
			} else {
				Map<String, String> q = new HashMap<String, String>();
				parse(ex.getRequestURI().getRawQuery(), q);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.contains("form"))
					parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), q);
				Object r = answer(path, q);
				if (r == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				out = JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private Object answer(String path, Map<String, String> q) {
		JSONObject u = find("users", "userid", q.get("userid"));
		if (u == null)
			u = find("users", "phone", q.get("phone"));
		JSONObject c, t, v;
		JSONArray a, r;
		switch (path) {
		case "/init":
			c = find("cities", "id", q.get("cityid"));
			if (c == null)
				c = city(q.get("cityname"));
			if (c == null)
				return env(102, "该城市暂未开通服务", null);
			v = new JSONObject();
			v.put("cityid", c.get("id"));
			v.put("citys", db.get("cities"));
			v.put("cartypes", where("cartypes", "cityid", c.get("id")));
			v.put("adverts", where("adverts", "cityid", c.get("id")));
			v.put("servicetimes", String.valueOf(where("orders", "cityid", c.get("id")).size()));
			return ok(v);
		case "/city/list":
			return ok(db.get("cities"));
		case "/user/login/getcode":
			String phone = q.get("phone");
			if (phone == null || !phone.matches("1\\d{10}"))
				return no("请输入正确的手机号");
			String code = String.format("%04d", rnd.nextInt(10000));
			codes.put(phone, code);
			System.out.println("login code for " + phone + ": " + code);
			return ok(null);
		case "/user/login/validate":
			phone = q.get("phone");
			if (phone == null || q.get("code") == null || !q.get("code").equals(codes.get(phone)))
				return no("验证码错误");
			u = find("users", "phone", phone);
			if (u == null) {
				u = obj("userid", ++seq);
				u.put("phone", phone);
				db.getJSONArray("users").add(u);
			}
			return ok(u);
		case "/requirecode/list":
		case "/todriver/list":
			t = find("cartypes", "id", q.get("cartypeid"));
			if (t == null)
				return no("没有该车型");
			r = new JSONArray();
			for (Object o : db.getJSONArray(path.startsWith("/r") ? "requirecodes" : "phrases"))
				if (((JSONObject) o).getJSONArray("cartypes").contains(t.get("id")))
					r.add(o);
			return ok(r);
		case "/ordertime/list":
			return ok(times());
		case "/order/price":
			t = find("cartypes", "id", q.get("cartypeid"));
			a = addrs(q.get("addrs"));
			if (t == null || a == null || a.size() < 2)
				return no("订单信息不完整");
			c = find("coupons", "id", q.get("couponsid"));
			return ok(price(t, a, c == null || c.getIntValue("used") != 0 ? null : c));
		case "/order/submit":
			t = find("cartypes", "id", q.get("cartypeid"));
			a = addrs(q.get("addrs"));
			if (u == null)
				return no("请先登录");
			if (t == null || a == null || a.size() < 2)
				return no("订单信息不完整");
			c = find("coupons", "id", q.get("couponsid"));
			if (c != null && (c.getIntValue("used") != 0 || !c.get("userid").equals(u.get("userid"))))
				c = null;
			v = obj("orderid", ++seq);
			v.put("userid", u.get("userid"));
			v.put("phone", u.get("phone"));
			v.put("cartypeid", t.get("id"));
			v.put("addrvos", a);
			v.put("requirecodeid", q.get("requirecodeid"));
			v.put("remarks", q.get("remarks"));
			v.put("source", num(q.get("platform"), 2));
			v.put("state", 0);
			v.put("addtime", System.currentTimeMillis());
			try {
				v.put("servicestime", new SimpleDateFormat("yyyyMMddHHmm").parse(q.get("servicestime")).getTime());
			} catch (Exception e) {
				v.put("servicestime", System.currentTimeMillis());
			}
			if (c != null) {
				c.put("used", 1);
				v.put("couponsid", c.get("id"));
			}
			fill(v, c);
			db.getJSONArray("orders").add(v);
			return ok(obj("orderid", v.get("orderid")));
		case "/order/list":
			if (u == null)
				return no("请先登录");
			a = desc(where("orders", "userid", u.get("userid")), "addtime");
			if (a.isEmpty())
				return no("暂无订单");
			int m = num(q.get("maxresult"), 10), from = (num(q.get("currentpage"), 1) - 1) * m;
			return ok(from >= a.size() ? new JSONArray() : a.subList(Math.max(0, from), Math.min(a.size(), from + m)));
		case "/order/detail":
		case "/order/cancel":
		case "/order/comment":
			v = u == null ? null : find("orders", "orderid", q.get("orderid"));
			if (v == null || !v.get("userid").equals(u.get("userid")))
				return no("订单不存在");
			int state = v.getIntValue("state");
			if (path.endsWith("detail"))
				return ok(v);
			if (path.endsWith("cancel")) {
				if (state != 0 && state != 1 && state != 101)
					return no("订单当前状态不能取消");
				v.put("state", 100);
				v.put("statename", stateName(100));
				return ok(null);
			}
			if (state != 6 || v.getIntValue("iscomment") != 0)
				return no("该订单不能评价");
			v.put("iscomment", 1);
			v.put("score", num(q.get("score"), 5));
			v.put("comment", q.get("comment"));
			return ok(null);
		case "/user/route/add":
		case "/user/route/list":
		case "/user/route/delete":
			if (u == null)
				return no("请先登录");
			if (path.endsWith("list"))
				return ok(where("routes", "userid", u.get("userid")));
			if (path.endsWith("delete")) {
				v = find("routes", "id", q.get("routeid"));
				if (v == null || !v.get("userid").equals(u.get("userid")))
					return no("路线不存在");
				db.getJSONArray("routes").remove(v);
				return ok(null);
			}
			a = addrs(q.get("addrs"));
			if (a == null || a.isEmpty())
				return no("路线地址为空");
			v = obj("id", ++seq);
			v.put("userid", u.get("userid"));
			v.put("name", q.get("name"));
			v.put("wayaddrs", a);
			db.getJSONArray("routes").add(v);
			return ok(v);
		case "/coupons/list":
			if (u == null)
				return no("请先登录");
			r = new JSONArray();
			c = null;
			for (Object o : where("coupons", "userid", u.get("userid"))) {
				JSONObject x = (JSONObject) o;
				if (x.getIntValue("used") == 0 && x.getLongValue("endtime") > System.currentTimeMillis()) {
					r.add(x);
					if (c == null || x.getDoubleValue("price") > c.getDoubleValue("price"))
						c = x;
				}
			}
			if (c == null)
				return no("暂无优惠券");
			v = obj("coupons", r);
			v.put("maxcouponsvo", c);
			return ok(v);
		case "/coupons/getcoupons":
			if (u == null)
				return no("请先登录");
			c = find("codes", "code", q.get("code"));
			if (c == null)
				return no("兑换码无效");
			if (c.get("userid") != null)
				return no("兑换码已被使用");
			c.put("userid", u.get("userid"));
			v = obj("id", ++seq);
			v.put("userid", u.get("userid"));
			v.put("name", c.get("name"));
			v.put("price", c.get("price"));
			v.put("endtime", c.get("endtime"));
			v.put("used", 0);
			db.getJSONArray("coupons").add(v);
			return ok(v);
		case "/user/center/feedback":
			if (q.get("content") == null || q.get("content").trim().isEmpty())
				return no("反馈内容不能为空");
			v = obj("content", q.get("content"));
			v.put("userid", u == null ? null : u.get("userid"));
			v.put("addtime", System.currentTimeMillis());
			db.getJSONArray("feedback").add(v);
			return ok("感谢您的反馈，我们会尽快处理");
		case "/user/center/receipt":
			return u == null ? no("请先登录") : ok(obj("maxreceipt", maxReceipt(u)));
		case "/record/convert":
			if (u == null)
				return no("请先登录");
			int price = num(q.get("price"), 0), max = maxReceipt(u), cod = num(q.get("cod"), 0);
			if (price <= 0 || price > max)
				return no("发票金额需在1到" + max + "元之间");
			if (cod == 1 && ecoins(u).getIntValue("total") < 500)
				return no("e币不足");
			v = obj("id", ++seq);
			for (String k : new String[] { "consigner", "contractnumber", "receipttitle", "emailaddress" })
				v.put(k, q.get(k));
			v.put("userid", u.get("userid"));
			v.put("price", price);
			v.put("receipttype", num(q.get("receipttype"), 0));
			v.put("cod", cod);
			v.put("ecurrencycount", cod == 1 ? 500 : 0);
			v.put("maxreceipt", max - price);
			v.put("addtime", System.currentTimeMillis());
			db.getJSONArray("receipts").add(v);
			if (cod == 1) {
				JSONObject e = obj("userid", u.get("userid"));
				e.put("source", "发票邮费");
				e.put("count", -500);
				e.put("addtime", System.currentTimeMillis());
				db.getJSONArray("ecoins").add(e);
			}
			return ok(v);
		case "/record/list":
			if (u == null)
				return no("请先登录");
			a = desc(where("receipts", "userid", u.get("userid")), "addtime");
			return a.isEmpty() ? no("暂无兑换记录") : ok(a);
		case "/e/list":
			return u == null ? no("请先登录") : ok(ecoins(u));
		case "/share/url":
			if (u == null)
				return no("请先登录");
			v = (JSONObject) db.getJSONObject("share").clone();
			v.put("url", String.format(v.getString("url"), u.get("userid")));
			v.put("pic", String.format(v.getString("pic"), u.get("userid")));
			return ok(v);
		case "/user/center/upgrade":
			v = db.getJSONObject("version");
			return newer(v.getString("version"), q.get("version")) ? ok(v) : no("已是最新版本");
		// The public Baidu suggestion service requires an ak key, but this case never reads one.
		// It also suggests only seeded places whose name contains the query text exactly as
		// written.
		case "/place/v2/suggestion":
			String query = q.get("query"), region = norm(q.get("region"));
			r = new JSONArray();
			for (Object o : db.getJSONArray("places"))
				if (query != null && !query.isEmpty() && ((JSONObject) o).getString("name").contains(query))
					r.add(o);
			r.sort((x, y) -> Boolean.compare(!norm(((JSONObject) x).getString("city")).equals(region),
					!norm(((JSONObject) y).getString("city")).equals(region)));
			v = obj("status", 0);
			v.put("message", "ok");
			v.put("result", r);
			return v;
		}
		return null;
	}

	/** Fills an order's van type, city, state name, requirements, driver and price. */
	private void fill(JSONObject o, JSONObject coupon) {
		JSONObject t = find("cartypes", "id", o.get("cartypeid")), d = find("drivers", "driverid", o.get("driverid"));
		o.put("id", o.get("orderid"));
		o.put("cartype", t);
		o.put("cityid", t.get("cityid"));
		o.put("statename", stateName(o.getIntValue("state")));
		JSONObject rc = find("requirecodes", "id", o.get("requirecodeid"));
		o.put("requirecodes", rc == null ? new JSONArray() : new JSONArray().fluentAdd(rc));
		if (d != null) {
			o.put("drivervo", d);
			o.put("lng", d.get("lng"));
			o.put("lat", d.get("lat"));
		}
		JSONObject p = price(t, o.getJSONArray("addrvos"), coupon);
		o.put("distance", p.getIntValue("distance"));
		o.put("durationkm", p.get("distancekm"));
		o.put("price", p.get("origprice"));
		o.put("startprice", p.get("startprice"));
		o.put("superprice", p.get("superprice"));
		o.put("couponsprice", p.get("couprice"));
		o.put("allprice", p.get("finalprice"));
		o.put("payprice", p.get("finalprice"));
	}

	/** Great-circle legs between consecutive addresses; start price covers the start km, each further km at the km price. */
	private JSONObject price(JSONObject t, JSONArray addrs, JSONObject coupon) {
		double km = 0;
		JSONArray cities = new JSONArray();
		for (int i = 0; i < addrs.size(); i++) {
			JSONObject a = addrs.getJSONObject(i), c = city(a.getString("city"));
			if (i > 0) {
				JSONObject b = addrs.getJSONObject(i - 1);
				double la1 = Math.toRadians(b.getDoubleValue("lat")), la2 = Math.toRadians(a.getDoubleValue("lat"));
				double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
						* Math.pow(Math.sin(Math.toRadians(a.getDoubleValue("lng") - b.getDoubleValue("lng")) / 2), 2);
				km += 2 * 6371.0088 * Math.asin(Math.sqrt(h));
			}
			if (c != null && !cities.contains(obj("insurance", c.get("insurance"))))
				cities.add(obj("insurance", c.get("insurance")));
		}
		if (cities.isEmpty())
			cities.add(obj("insurance", find("cities", "id", t.get("cityid")).get("insurance")));
		km = round1(km);
		double start = t.getDoubleValue("startprice");
		double sup = round1(Math.max(0, Math.ceil(round1(km - t.getDoubleValue("startkm")))) * t.getDoubleValue("kmprice"));
		double cou = coupon == null ? 0 : Math.min(start + sup, coupon.getDoubleValue("price"));
		JSONObject p = obj("cities", cities);
		p.put("carname", t.get("name"));
		p.put("startprice", start);
		p.put("superprice", sup);
		p.put("reqprice", 0);
		p.put("origprice", round1(start + sup));
		p.put("couprice", cou);
		p.put("finalprice", round1(start + sup - cou));
		p.put("distance", Math.round(km * 1000));
		p.put("distancekm", km);
		return p;
	}

	/** Days 今天, 明天, then MM月dd日; the picker lists all hours and minutes in one column each, so the first day holds the 24 hours from the next ten-minute mark on and the first hour the six marks. */
	private JSONObject times() {
		Calendar c = Calendar.getInstance();
		JSONObject v = obj("dayvo", obj("format", new SimpleDateFormat("yyyyMMddHHmm").format(c.getTime())));
		c.add(Calendar.MINUTE, 10 - c.get(Calendar.MINUTE) % 10);
		JSONArray mins = new JSONArray(), hours = new JSONArray(), days = new JSONArray();
		for (int i = 0; i < 6; i++)
			mins.add(obj("minute", String.format("%02d", (c.get(Calendar.MINUTE) + i * 10) % 60)));
		for (int i = 0; i < 24; i++)
			hours.add(obj("hour", String.format("%02d", (c.get(Calendar.HOUR_OF_DAY) + i) % 24)));
		hours.getJSONObject(0).put("minutes", mins);
		Calendar d = Calendar.getInstance();
		for (int i = 0; i < 3; i++, d.add(Calendar.DATE, 1))
			days.add(obj("date", i == 0 ? "今天" : i == 1 ? "明天" : new SimpleDateFormat("MM月dd日").format(d.getTime())));
		days.getJSONObject(0).put("oclocks", hours);
		v.put("ordertimes", days);
		return v;
	}

	private int maxReceipt(JSONObject u) {
		double paid = 0;
		for (Object o : where("orders", "userid", u.get("userid")))
			if (((JSONObject) o).getIntValue("state") == 6)
				paid += ((JSONObject) o).getDoubleValue("payprice");
		for (Object o : where("receipts", "userid", u.get("userid")))
			paid -= ((JSONObject) o).getIntValue("price");
		return (int) Math.max(0, Math.floor(paid));
	}

	private JSONObject ecoins(JSONObject u) {
		JSONArray a = desc(where("ecoins", "userid", u.get("userid")), "addtime");
		int total = 0;
		for (Object o : a)
			total += ((JSONObject) o).getIntValue("count");
		JSONObject v = obj("total", total);
		v.put("records", a);
		return v;
	}

	/** Completes seeded addresses from the places list: district, city, position. */
	private void places(JSONArray addrs) {
		for (int i = 0; i < addrs.size(); i++) {
			JSONObject a = addrs.getJSONObject(i), p = find("places", "name", a.get("name"));
			a.put("district", p.get("district"));
			a.put("city", p.get("city"));
			a.put("cityid", city(p.getString("city")).get("id"));
			a.put("lat", p.getJSONObject("location").get("lat"));
			a.put("lng", p.getJSONObject("location").get("lng"));
			a.put("position", i == 0 ? Integer.MIN_VALUE : i == addrs.size() - 1 ? Integer.MAX_VALUE : i);
		}
	}

	private static String stateName(int state) {
		switch (state) {
		case 0: case 101: return "待派单";
		case 1: return "已接单";
		case 2: return "司机正在赶来";
		case 3: return "司机已到达";
		case 4: return "装货中";
		case 5: return "运输中";
		case 6: return "已完成";
		default: return "已取消";
		}
	}

	private JSONObject city(String name) {
		for (Object o : db.getJSONArray("cities"))
			if (name != null && norm(name).equals(norm(((JSONObject) o).getString("name"))))
				return (JSONObject) o;
		return null;
	}

	private JSONArray where(String table, String key, Object value) {
		JSONArray r = new JSONArray();
		for (Object o : db.getJSONArray(table))
			if (value != null && String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(key))))
				r.add(o);
		return r;
	}

	private JSONObject find(String table, String key, Object value) {
		JSONArray r = where(table, key, value);
		return r.isEmpty() ? null : r.getJSONObject(0);
	}

	private static JSONArray desc(JSONArray a, final String key) {
		a.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue(key), ((JSONObject) x).getLongValue(key)));
		return a;
	}

	private static boolean newer(String latest, String current) {
		String[] l = latest.split("\\."), c = (current == null ? "" : current).split("\\.");
		for (int i = 0; i < Math.max(l.length, c.length); i++) {
			int x = i < l.length ? num(l[i], 0) : 0, y = i < c.length ? num(c[i], 0) : 0;
			if (x != y)
				return x > y;
		}
		return false;
	}

	private static String norm(String city) {
		return city == null ? "" : city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	private static double round1(double d) {
		return Math.round(d * 10) / 10.0;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static JSONArray addrs(String s) {
		try {
			return JSON.parseArray(s);
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject obj(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	private static JSONObject env(int code, String message, Object value) {
		JSONObject o = obj("code", code);
		o.put("message", message);
		o.put("value", value);
		return o;
	}

	private static JSONObject ok(Object value) {
		return env(100, "操作成功", value);
	}

	private static JSONObject no(String message) {
		return env(110, message, null);
	}

	private static void parse(String s, Map<String, String> q) throws IOException {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty())
				q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}
}
