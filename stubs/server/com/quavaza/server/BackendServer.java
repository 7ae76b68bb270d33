/*
 * The backend's replacement (a stand-in, not the real service): a small HTTP server on 127.0.0.1 that answers the
 * app's XML API from an in-memory store seeded from stubs/server/backend-data.txt. It does the work of each path the
 * app sends, written from the app's callers (see the parsers in src/main/java/com/quavaza/parser). A POST body and
 * the query string are merged; the path is what follows /index.php. Pictures under /upload/ are served as PNG.
 */
package com.quavaza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

	/** The site setting that APIRequest reads. */
	public static final String SITE = "quavaza.site";

	private final Map<String, List<String[]>> tables = new HashMap<String, List<String[]>>();
	/** The logged-in users (user rows) by their tokens. */
	private final Map<String, String[]> tokens = new HashMap<String, String[]>();
	private int serial = 1000;
	private String host;
	/** The uploaded files by their names under /upload/. */
	private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	/**
	 * Starts one server per JVM (test sandboxes load this class again, so the running server is found through the
	 * site setting) and returns the site URL, e.g. http://127.0.0.1:4711/.
	 */
	public static synchronized String start() throws IOException {
		if (System.getProperty(SITE) == null) {
			BackendServer server = new BackendServer("stubs/server/backend-data.txt");
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.host = "127.0.0.1:" + http.getAddress().getPort();
			http.createContext("/", server::serve);
			http.start();
			System.setProperty(SITE, "http://" + server.host + "/");
		}
		return System.getProperty(SITE);
	}

	BackendServer(String dataFile) throws IOException {
		// One line a row: table|field|field...; '#' starts a comment.
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] row = line.split("\\|", -1);
			rows(row[0]).add(java.util.Arrays.copyOfRange(row, 1, row.length));
		}
	}

	private List<String[]> rows(String table) {
		List<String[]> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<String[]>();
			tables.put(table, rows);
		}
		return rows;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "text/xml; charset=utf-8";
		int code = 200;
		if (path.startsWith("/upload/") && uploads.containsKey(path.substring("/upload/".length()))) {
			body = uploads.get(path.substring("/upload/".length()));
			type = "image/jpeg";
		} else if (path.startsWith("/upload/")) {
			body = Png.solid(picture(path.substring("/upload/".length())), 480, 240);
			type = "image/png";
		} else {
			Map<String, String> params = params(ex);
			String api = path.startsWith("/index.php") ? path.substring("/index.php".length()) : path;
			String xml;
			synchronized (this) {
				xml = answer(api, params);
			}
			if (xml == null) {
				code = 404;
				xml = "<root><status>1</status><desc>no such path: " + Xml.esc(api) + "</desc></root>";
			}
			type = xml.startsWith("<html>") ? "text/html; charset=utf-8" : type;
			body = (type.startsWith("text/html") ? xml : "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The query string merged with a form-encoded or multipart POST body. */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), params);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
			decode(buf.toString(StandardCharsets.UTF_8), params);
		} else if (contentType.startsWith("multipart/form-data")) {
			multipart(buf.toByteArray(), contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()), params);
		}
		return params;
	}

	private static void decode(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The colour of a picture named in the data file (mainpic rows), gray for any other. */
	private int picture(String name) {
		for (String[] pic : rows("mainpic")) {
			if (pic[0].equals(name)) {
				return Integer.parseInt(pic[3].substring(1), 16);
			}
		}
		return 0x9E9E9E;
	}

	String answer(String api, Map<String, String> p) {
		Xml x = new Xml();
		// Path info after the action is read as name/value pairs: /appandroid/get_mycars/tolken/<token>.
		String[] info = api.split("/", -1);
		for (int i = 3; i + 1 < info.length; i += 2) {
			p.put(info[i], info[i + 1]);
			api = "/" + info[1] + "/" + info[2];
		}
		switch (api) {
		case "/appandroid/index_inner":
			// The app prefixes "http://", so pic carries host and path without a scheme.
			for (String[] pic : rows("mainpic")) {
				// A web page's (type 5) uid is a path of this server, sent as a whole URL.
				x.item("item", "pic", host + "/upload/" + pic[0], "type", pic[1], "uid", pic[1].equals("5") ? "http://" + host + pic[2] : pic[2]);
			}
			return x.root();
		case "/appandroid/get_version":
			String[] version = rows("version").get(0);
			return x.add("app_code", version[0]).add("app_download_url", "http://" + host + version[1]).add("app_des", version[2]).root();
		case "/appandroid/get_citys":
			for (String[] city : rows("city")) {
				x.item("item", "id", city[0], "city_name", city[1]);
			}
			return x.root();
		case "/public/applogincheck":
			for (String[] user : rows("user")) {
				if (user[1].equals(p.get("username")) && user[2].equals(p.get("password"))) {
					return userInfo(x, user, logIn(user)).root();
				}
			}
			return x.add("status", "1").add("desc", "用户名或密码错误").root();
		case "/member/appinsert":
			String name = p.getOrDefault("username", "").trim();
			String password = p.getOrDefault("password", "");
			String refused = name.isEmpty() || password.isEmpty() ? "用户名和密码不能为空"
					: find("user", 1, name) != null ? "用户名已存在" : !password.equals(p.get("repassword")) ? "两次输入的密码不一致" : null;
			if (refused != null) {
				return x.add("status", "1").add("desc", refused).root();
			}
			String[] user = { String.valueOf(++serial), name, password, p.getOrDefault("email", ""), p.getOrDefault("mobile", "") };
			rows("user").add(user);
			return userInfo(x, user, logIn(user)).root();
		case "/appandroid/get_otherapp":
			for (String[] app : rows("app")) {
				x.item("appitem", "appname", app[0], "applogo", "http://" + host + "/upload/" + app[1], "appdes", app[2], "url",
						"http://" + host + app[3]);
			}
			return x.root();
		case "/appandroid/get_rules":
			return "<html><body>" + rows("rules").get(0)[0] + "</body></html>";
		case "/appandroid/shopapplyadd":
			for (String field : new String[] { "shop_name", "brand_id", "city", "username", "phone" }) {
				if (p.getOrDefault(field, "").trim().isEmpty()) {
					return x.add("status", "1").add("desc", "请填写完整的申请信息").root();
				}
			}
			rows("shopapply").add(new String[] { p.get("shop_name"), p.get("brand_id"), p.get("city"), p.get("username"),
					p.get("phone"), p.get("qq"), p.get("email") });
			return x.add("status", "0").add("desc", "申请已提交").root();
		case "/appandroid/articlelist":
			return articles(x, p).root();
		case "/appandroid/article":
			// A plain HTML page (served as text/html) of the article a_id.
			String[] article = find("article", 0, p.getOrDefault("a_id", ""));
			return article == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + Xml.esc(article[3]) + "</title></head><body><h1>"
					+ Xml.esc(article[3]) + "</h1><p>" + Xml.esc(article[5]) + "</p></body></html>";
		case "/appandroid/get_user_name":
			String[] known = user(p);
			return known == null ? noLogin(x, "1") : plate(userInfo(x, known, p.get("tolken")), known, p.get("model_id")).root();
		case "/appandroid/save_memberinfo":
			String[] member = user(p);
			if (member == null) {
				return noLogin(x, "1");
			}
			member[3] = p.getOrDefault("email", "");
			member[4] = p.getOrDefault("mobile", "");
			return x.add("status", "0").add("desc", "资料已保存").root();
		case "/appandroid/change_password":
			// This path alone answers "1" for success and "0" for not logged in (MyPasswordActivity reads it so).
			String[] changer = user(p);
			if (changer == null) {
				return noLogin(x, "0");
			}
			String fresh = p.getOrDefault("password", "");
			String wrong = !changer[2].equals(p.get("oldpassword")) ? "原密码错误"
					: fresh.isEmpty() ? "新密码不能为空" : !fresh.equals(p.get("repassword")) ? "两次输入的新密码不一致" : null;
			if (wrong != null) {
				return x.add("status", "2").add("desc", wrong).root();
			}
			changer[2] = fresh;
			return x.add("status", "1").add("desc", "密码修改成功").root();
		case "/appandroid/logout":
			tokens.remove(p.get("tolken"));
			return x.add("status", "0").add("desc", "已退出登录").root();
		case "/appandroid/get_mypoints":
			String[] holder = user(p);
			if (holder == null) {
				return noLogin(x, "1");
			}
			int total = 0;
			for (String[] point : rows("point")) {
				total += point[0].equals(holder[0]) ? Integer.parseInt(point[2]) : 0;
			}
			x.add("status", "0").add("desc", "ok").add("total_number", total);
			for (String[] point : rows("point")) {
				if (point[0].equals(holder[0])) {
					x.item("point_item", "id", point[1], "point_number", point[2], "memo", point[3]);
				}
			}
			return x.root();
		case "/appandroid/get_allbrands":
			for (String[] brand : rows("brand")) {
				x.item("brand_item", "brand_id", brand[0], "word", brand[1], "brand_name", brand[2]);
			}
			return x.root();
		case "/appandroid/get_carseries":
			for (String[] series : rows("series")) {
				if (series[1].equals(p.get("brand_id"))) {
					x.item("series_item", "series_id", series[0], "word", series[2], "series_name", series[3], "brand_id", series[1]);
				}
			}
			return x.root();
		case "/appandroid/get_carmodel":
			for (String[] model : rows("model")) {
				if (model[1].equals(p.get("series_id"))) {
					x.item("model_item", "model_id", model[0], "model_name", model[2], "series_id", model[1]);
				}
			}
			return x.root();
		case "/appandroid/get_regions":
			for (String[] area : rows("area")) {
				if (area[1].equals(p.get("city_id"))) {
					x.item("item", "id", area[0], "parent_id", area[1], "region_name", area[2]);
				}
			}
			return x.root();
		case "/appandroid/get_mycars":
		case "/appandroid/add_membercar":
		case "/appandroid/update_membercar":
		case "/appandroid/delete_membercar":
			String[] driver = user(p);
			if (driver == null) {
				return noLogin(x, "1");
			}
			String[] car = api.endsWith("add_membercar") ? new String[8] : myCar(driver, p.get("u_c_id"));
			if (api.endsWith("get_mycars")) {
				x.add("status", "0").add("desc", "ok");
				for (String[] mine : rows("mycar")) {
					if (mine[1].equals(driver[0])) {
						String[] series = find("series", 0, mine[3]);
						x.item("car_item", "u_c_id", mine[0], "brand_id", mine[2], "series_id", mine[3], "model_id", mine[4],
								"car_name", mine[5], "car_number", mine[6], "s_pro", mine[7], "brand_name", find("brand", 0, mine[2])[2],
								"series_name", series[3], "model_name", find("model", 0, mine[4])[2],
								"brand_logo", "http://" + host + "/upload/brand" + mine[2] + ".png");
					}
				}
				return x.root();
			} else if (car == null) {
				return x.add("status", "1").add("desc", "没有这辆车").root();
			} else if (api.endsWith("delete_membercar")) {
				rows("mycar").remove(car);
				return x.add("status", "0").add("desc", "删除成功").root();
			}
			// The brand and series are the chosen model's own.
			String[] model = find("model", 0, p.getOrDefault("model_id", ""));
			if (model == null) {
				return x.add("status", "1").add("desc", "请选择车型").root();
			}
			if (car[0] == null) {
				car[0] = String.valueOf(++serial);
				car[1] = driver[0];
				rows("mycar").add(car);
			}
			car[2] = find("series", 0, model[1])[1];
			car[3] = model[1];
			car[4] = model[0];
			car[5] = p.getOrDefault("car_name", "");
			car[6] = p.getOrDefault("car_number", "");
			car[7] = p.getOrDefault("s_pro", "");
			return x.add("status", "0").add("desc", car[0].equals(p.get("u_c_id")) ? "修改成功" : "添加成功").root();
		case "/App/get_fs_name":
			for (String[] fs : rows("fs")) {
				x.item("item", "fsid", fs[0], "fs_name", fs[1]);
			}
			return x.root();
		case "/App/get_insurance_name":
			for (String[] company : rows("insurance_company")) {
				x.item("item", "insurance_name", company[0]);
			}
			return x.root();
		case "/App/insert_insurance":
			return insertInsurance(x, p);
		case "/appandroid/get_shops":
			// The city's shops by area_id and by search (a series id: the shops of its brand), the best rated first, or
			// with order=distance the nearest to lat/long first; 5 a page.
			String[] searched = find("series", 0, p.getOrDefault("search", ""));
			List<String[]> shops = new ArrayList<String[]>();
			for (String[] shop : rows("shop")) {
				if ((!p.containsKey("city_id") || shop[1].equals(p.get("city_id"))) && (!p.containsKey("area_id") || shop[2].equals(p.get("area_id")))
						&& (!p.containsKey("search") || searched != null && ("," + shop[3] + ",").contains("," + searched[1] + ","))) {
					shops.add(shop);
				}
			}
			boolean near = "distance".equals(p.get("order"));
			shops.sort(java.util.Comparator.comparingDouble(shop -> near ? distance(shop, p) : -rate(shop[0])));
			for (String[] shop : page(x, p, shops, 5)) {
				List<String[]> timesales = select("timesale", 1, shop[0]);
				x.item("item", "shop_id", shop[0], "shop_name", shop[4], "show_title", shop[4], "shop_address", shop[5], "shop_phone", shop[6],
						"area", shop[7] + "," + shop[8], "logo", "http://" + host + "/upload/shop" + shop[0] + ".png",
						"region", find("area", 0, shop[2])[2], "comment_number", select("comment", 1, shop[0]).size(), "comment_rate", rate(shop[0]),
						"product_sale", shop[11], "workhours_sale", timesales.isEmpty() ? "无" : timesales.get(0)[7],
						"distance", p.containsKey("lat") && p.containsKey("long") ? String.format("%.1f", distance(shop, p)) : "",
						"have_coupon1", coupons(shop[0], "1").isEmpty() ? "0" : "1", "have_coupon2", coupons(shop[0], "2").isEmpty() ? "0" : "1",
						"shop_class", shop[9]);
			}
			return x.root();
		case "/appandroid/getshop_detail":
			// The shop's fields (its own product_sale among them), then its timesale blocks with theirs.
			String[] shop = find("shop", 0, p.getOrDefault("shop_id", ""));
			if (shop == null) {
				return null;
			}
			List<String[]> cash = coupons(shop[0], "1");
			List<String[]> tuan = coupons(shop[0], "2");
			List<String[]> said = select("comment", 1, shop[0]);
			x.add("shopid", shop[0]).add("shop_name", shop[4]).add("shop_address", shop[5]).add("shop_account", shop[10])
					.add("coupon_count1", cash.size()).add("coupon_count2", tuan.size()).add("shop_maps", shop[7] + "," + shop[8])
					.add("logo", "http://" + host + "/upload/shop" + shop[0] + ".png").add("comment_number", said.size())
					.add("comment_rate", rate(shop[0])).add("shop_class", shop[9]).add("product_sale", shop[11]);
			if (!cash.isEmpty()) {
				x.add("coupon1_id", cash.get(0)[0]).add("coupon1_name", cash.get(0)[3]);
			}
			if (!tuan.isEmpty()) {
				x.add("coupon2_id", tuan.get(0)[0]).add("coupon2_name", tuan.get(0)[3]);
			}
			if (!said.isEmpty()) {
				String[] last = said.get(said.size() - 1);
				x.item("lastcomment", "comment_id", last[0], "user_name", last[4], "comment", last[5], "comment_type", last[6]);
			}
			for (String[] timesale : select("timesale", 1, shop[0])) {
				x.item("timesale", "timesale_id", timesale[0], "timesaleversion_id", timesale[2], "week", timesale[3], "begin_time", timesale[4],
						"end_time", timesale[5], "product_sale", timesale[6], "workhours_sale", timesale[7]);
			}
			return x.root();
		case "/appandroid/getcomment_byshopid":
			// Each comment's create_time comes before its replies: the parser gives an item the first create_time in it.
			for (String[] comment : select("comment", 1, p.getOrDefault("shop_id", ""))) {
				x.sb.append("<item>");
				comment(x, comment, true).sb.append("</item>");
			}
			return x.root();
		case "/appandroid/get_couponlist":
			// The coupons of coupon_type ("1" cash, "2" group-buy) and of shop_id when sent, of the shops of city_id and
			// area_id, for the brands of model_id or of the tolken user's cars (recommended for me; a guest's list is
			// not narrowed); with order=distance the nearest to lat/long first; 5 a page. Never status 1.
			List<String> forBrands = couponBrands(p);
			List<String[]> offered = new ArrayList<String[]>();
			for (String[] coupon : rows("coupon")) {
				String[] seller = find("shop", 0, coupon[1]);
				if ((!p.containsKey("coupon_type") || coupon[2].equals(p.get("coupon_type"))) && (!p.containsKey("shop_id") || coupon[1].equals(p.get("shop_id")))
						&& (p.getOrDefault("city_id", "").isEmpty() || seller[1].equals(p.get("city_id")))
						&& (p.getOrDefault("area_id", "").isEmpty() || seller[2].equals(p.get("area_id")))
						&& (forBrands == null || !java.util.Collections.disjoint(forBrands, java.util.Arrays.asList(seller[3].split(","))))) {
					offered.add(coupon);
				}
			}
			boolean located = p.containsKey("lat") && p.containsKey("long");
			if (located && "distance".equals(p.get("order"))) {
				offered.sort(java.util.Comparator.comparingDouble(listed -> distance(find("shop", 0, listed[1]), p)));
			}
			for (String[] coupon : page(x, p, offered, 5)) {
				x.item("couponitem", "id", coupon[0], "coupon_name", coupon[3], "coupon_amount", coupon[4], "cost_price", coupon[5],
						"pay_count", coupon[6], "coupon_logo", "http://" + host + "/upload/coupon" + coupon[0] + ".png", "coupon_type", coupon[2],
						"start_time", coupon[7], "end_time", coupon[8],
						"distance", located ? String.format("%.1f", distance(find("shop", 0, coupon[1]), p)) : "");
			}
			return x.root();
		case "/App/my_insurance":
		case "/App/insurance_detail":
		case "/App/get_shopbidding":
		case "/App/select_tostore_time":
		case "/App/insurance_days":
		case "/App/add_bidorder":
		case "/App/my_bidorder":
		case "/App/get_bidorder_detail":
		case "/App/get_car_imgs":
			return accidentAfterReport(x, api, p);
		case "/appandroid/get_coupondetail":
			String[] shown = find("coupon", 0, p.getOrDefault("coupon_id", ""));
			return shown == null ? null : couponDetail(x, shown).root();
		case "/appandroid/coupon_des":
			// The coupon's description page (a plain HTML page, the coupon_des URL of the detail).
			String[] described = find("coupon", 0, p.getOrDefault("coupon_id", ""));
			if (described == null) {
				return null;
			}
			String[] describedShop = find("shop", 0, described[1]);
			return "<html><head><meta charset=\"utf-8\"><title>" + Xml.esc(described[3]) + "</title></head><body><h1>" + Xml.esc(described[3])
					+ "</h1><p>" + ("1".equals(described[2]) ? "现金券" : "团购券") + "：原价" + described[5] + "元，券价" + described[4] + "元。</p><p>适用门店："
					+ Xml.esc(describedShop[4]) + "（" + Xml.esc(describedShop[5]) + "）</p><p>有效期："
					+ java.time.LocalDate.ofEpochDay(Long.parseLong(described[7]) / 86400) + " 至 "
					+ java.time.LocalDate.ofEpochDay(Long.parseLong(described[8]) / 86400) + "</p></body></html>";
		case "/appandroid/savecoupon":
			// The tolken user's order of number coupons, unpaid until the payment page is paid; answers its membercoupon_id.
			String[] buyer = user(p);
			if (buyer == null) {
				return noLogin(x, "1");
			}
			String[] toBuy = find("coupon", 0, p.getOrDefault("coupon_id", ""));
			String notBought = toBuy == null ? "没有这张优惠券" : !p.getOrDefault("number", "").matches("[1-9][0-9]{0,2}") ? "请填写购买数量"
					: p.getOrDefault("mobile", "").trim().isEmpty() ? "请填写手机号码" : null;
			if (notBought != null) {
				return x.add("status", "2").add("desc", notBought).root();
			}
			String[] bought = { String.valueOf(++serial), buyer[0], toBuy[0], p.get("number"), p.get("mobile").trim(), "0", "0", "",
					String.valueOf(System.currentTimeMillis() / 1000) };
			rows("membercoupon").add(bought);
			return x.add("status", "0").add("desc", "下单成功").add("membercoupon_id", bought[0]).add("tolken", p.get("tolken")).root();
		case "/apppay/alipayto.php":
			// The billing stand-in: it shows what the order costs and that it is unpaid; it never pays nor sends the app's
			// quavaza-uri:// return.
			String[] toPay = find("membercoupon", 0, p.getOrDefault("membercoupon_id", ""));
			if (toPay == null) {
				return null;
			}
			String[] payFor = find("coupon", 0, toPay[2]);
			return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h1>" + Xml.esc(payFor[3]) + " × " + toPay[3]
					+ "</h1><p>应付金额：" + new java.math.BigDecimal(payFor[4]).multiply(new java.math.BigDecimal(toPay[3]))
					+ "元</p><p>支付服务未开通：此订单未支付。</p></body></html>";
		case "/appandroid/get_mycoupon":
			// The tolken user's coupons, the newest first: of coupon_type ("" all), is_use 0 (paid, unused, not expired) or
			// 1 (used), is_overtime 1 (paid, unused, expired); 5 a page.
			String[] couponOwner = user(p);
			if (couponOwner == null) {
				return noLogin(x, "1");
			}
			List<String[]> owned = new ArrayList<String[]>();
			for (String[] mine : rows("membercoupon")) {
				String[] ofCoupon = find("coupon", 0, mine[2]);
				String ownState = couponState(mine, ofCoupon);
				if (mine[1].equals(couponOwner[0]) && (p.getOrDefault("coupon_type", "").isEmpty() || ofCoupon[2].equals(p.get("coupon_type")))
						&& (!p.containsKey("is_use") || ownState.equals("1".equals(p.get("is_use")) ? "已使用" : "未使用"))
						&& (!p.containsKey("is_overtime") || ownState.equals("已过期"))) {
					owned.add(0, mine);
				}
			}
			for (String[] mine : page(x, p, owned, 5)) {
				String[] ofCoupon = find("coupon", 0, mine[2]);
				x.item("couponitem", "id", ofCoupon[0], "coupon_name", ofCoupon[3], "coupon_amount", ofCoupon[4], "cost_price", ofCoupon[5],
						"pay_count", ofCoupon[6], "coupon_logo", "http://" + host + "/upload/coupon" + ofCoupon[0] + ".png", "coupon_type", ofCoupon[2],
						"coupon_code", mine[5].equals("1") ? mine[7] : "0", "is_use", mine[6], "is_pay", mine[5], "start_time", ofCoupon[7],
						"end_time", ofCoupon[8], "membercoupon_id", mine[0], "state_str", couponState(mine, ofCoupon));
			}
			return x.root();
		case "/appandroid/get_mycoupondetail":
			String[] detailOwner = user(p);
			String[] ownCoupon = detailOwner == null ? null : find("membercoupon", 0, p.getOrDefault("membercoupon_id", ""));
			if (detailOwner == null) {
				return noLogin(x, "1");
			} else if (ownCoupon == null || !ownCoupon[1].equals(detailOwner[0])) {
				return null;
			}
			String[] ownOf = find("coupon", 0, ownCoupon[2]);
			return couponDetail(x, ownOf).add("is_use", ownCoupon[6]).add("is_pay", ownCoupon[5]).add("membercoupon_id", ownCoupon[0])
					.add("coupon_code", ownCoupon[7]).add("state_str", couponState(ownCoupon, ownOf)).root();
		case "/appandroid/get_orderprice":
			// The prices of the services for the car model (none without one), less the work-hour sale's discount.
			String[] pricedSale = find("timesale", 2, p.getOrDefault("timesaleversion_id", ""));
			for (String[] price : select("price", 0, p.getOrDefault("model_id", ""))) {
				String after = discounted(price[2], pricedSale);
				x.item("item", "service_id", price[1], "allprice", price[2], "aftersaveprice", after, "saveprice",
						new java.math.BigDecimal(price[2]).subtract(new java.math.BigDecimal(after)).toPlainString());
			}
			return x.root();
		case "/appandroid/order_add":
			// The work-hour sale's shop, the days ahead it can be booked, its weekdays (0 Sunday) and hours.
			String[] addedSale = find("timesale", 2, p.getOrDefault("timesaleversion_id", ""));
			if (addedSale == null) {
				return null;
			}
			String[] bookingWindow = find("orderwindow", 0, addedSale[2]);
			return x.add("shop_name", find("shop", 0, addedSale[1])[4]).add("min", bookingWindow[1]).add("max", bookingWindow[2]).add("sale_check", addedSale[3])
					.add("begin_time", addedSale[4]).add("end_time", addedSale[5]).add("product_sale", addedSale[6])
					.add("workhours_sale", addedSale[7]).root();
		case "/appandroid/get_pricedetail":
			// An HTML table of the chosen services' prices for the car model under the work-hour sale.
			return priceTable(p.get("model_id"), p.getOrDefault("select_services_str", ""), find("timesale", 2, p.getOrDefault("timesaleversion_id", "")));
		case "/appandroid/save_order":
			// A booking of the chosen services at the work-hour sale on a day and hour it allows; without a token, a guest's.
			String[] orderer = user(p);
			String[] bookedSale = find("timesale", 2, p.getOrDefault("timesaleversion_id", ""));
			java.time.LocalDate bookedDay = null;
			try {
				bookedDay = java.time.LocalDate.parse(p.getOrDefault("order_date", ""));
			} catch (java.time.format.DateTimeParseException badDate) {
				// refused below
			}
			long daysAhead = bookedDay == null ? -1 : java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), bookedDay);
			String[] bookedWindow = bookedSale == null ? null : find("orderwindow", 0, bookedSale[2]);
			String bookedHours = p.getOrDefault("order_hours", "");
			String notBooked = p.getOrDefault("mobile", "").trim().isEmpty() ? "必须填写手机号"
					: bookedSale == null || p.getOrDefault("select_services", "").isEmpty() ? "请选择服务项目"
					: bookedDay == null || !("," + bookedSale[3] + ",").contains("," + bookedDay.getDayOfWeek().getValue() % 7 + ",")
							|| daysAhead < Integer.parseInt(bookedWindow[1]) || daysAhead > Integer.parseInt(bookedWindow[2]) ? "该日期不可预约"
					: !bookedHours.matches("[0-9]+") || Integer.parseInt(bookedHours) < Integer.parseInt(bookedSale[4])
							|| Integer.parseInt(bookedHours) >= Integer.parseInt(bookedSale[5]) ? "请在营业时间内预约" : null;
			if (notBooked != null) {
				return x.add("status", "2").add("desc", notBooked).root();
			}
			java.math.BigDecimal bookedTotal = java.math.BigDecimal.ZERO;
			for (String serviceId : p.get("select_services").split(",")) {
				bookedTotal = bookedTotal.add(new java.math.BigDecimal(servicePrice(p.get("model_id"), serviceId, bookedSale)));
			}
			String bookedId = String.valueOf(++serial);
			rows("order").add(new String[] { bookedId, java.time.LocalDate.now().toString().replace("-", "") + bookedId,
					orderer == null ? "" : orderer[0], bookedSale[1], bookedSale[2], p.get("select_services"), bookedDay.toString(), bookedHours,
					p.getOrDefault("order_minute", "0"), p.getOrDefault("truename", ""), p.get("mobile"), p.getOrDefault("cardqz", ""),
					p.getOrDefault("licenseplate", ""), p.getOrDefault("u_c_id", ""), p.getOrDefault("model_id", ""), p.getOrDefault("remark", ""),
					String.valueOf(System.currentTimeMillis() / 1000), "0", "0", bookedTotal.toPlainString() });
			return x.add("status", "0").add("desc", "预约成功").root();
		case "/appandroid/get_orders":
			// The user's orders, the latest first, of order_state (see stateMatches) and order_type (1 a booking) when sent.
			String[] lister = user(p);
			if (lister == null) {
				return noLogin(x, "1");
			}
			x.add("status", "0").add("desc", "ok");
			List<String[]> listed = select("order", 2, lister[0]);
			for (int i = listed.size() - 1; i >= 0; i--) {
				if (stateMatches(p.get("order_state"), listed.get(i)[17]) && p.getOrDefault("order_type", "1").equals("1")) {
					x.item("order_item", orderFields(listed.get(i)));
				}
			}
			return x.root();
		case "/appandroid/get_orderdetail":
			// The user's order by its id, with the shop's place, the total and the services.
			String[] detailed = myOrder(user(p), 0, p.get("order_id"));
			if (detailed == null) {
				return noLogin(x, "1");
			}
			Object[] detailFields = orderFields(detailed);
			for (int i = 0; i < detailFields.length; i += 2) {
				x.add((String) detailFields[i], detailFields[i + 1]);
			}
			String[] detailShop = find("shop", 0, detailed[3]);
			x.add("total_price", detailed[19]).add("shop_maps", detailShop[7] + "," + detailShop[8]);
			String[] detailServices = detailed[5].split(",");
			for (int i = 0; i < detailServices.length; i++) {
				String[] service = find("service", 0, detailServices[i]);
				x.item("serviceitem", "i", i + 1, "name", service == null ? detailServices[i] : service[1]);
			}
			return x.root();
		case "/appandroid/get_orderdetailhtml":
			// The price table of the user's order (by its id).
			String[] tabled = myOrder(user(p), 0, p.get("order_id"));
			return tabled == null ? "<html><body>请先登录</body></html>" : priceTable(tabled[14], tabled[5], find("timesale", 2, tabled[4]));
		case "/appandroid/getcomment":
			// The comment on the user's order (by its number) with its replies; its own create_time after them.
			String[] commenter = user(p);
			String[] gotComment = null;
			for (String[] comment : select("comment", 2, p.getOrDefault("order_id", ""))) {
				gotComment = commenter != null && comment[3].equals(commenter[0]) ? comment : gotComment;
			}
			if (gotComment == null) {
				return null;
			}
			return comment(x, gotComment, false).root();
		case "/appandroid/add_comment":
		case "/appandroid/update_comment":
		case "/appandroid/reply_comment":
			// A comment on the user's done order (by its number), once; a changed comment_type (1 good, 2 fair, 3 bad;
			// the comment and its change must send one); a reply on the user's comment.
			String[] remarker = user(p);
			if (remarker == null) {
				return noLogin(x, "1");
			}
			String remarkType = p.getOrDefault("comment_type", "");
			String remarkText = p.getOrDefault("content", "").trim();
			String[] remarked = api.endsWith("add_comment") ? myOrder(remarker, 1, p.get("order_id")) : find("comment", 0, p.getOrDefault("comment_id", ""));
			String remarkRefused = remarked == null || !api.endsWith("add_comment") && !remarked[3].equals(remarker[0]) ? "没有这条评论或订单"
					: api.endsWith("add_comment") && !remarked[17].equals("2") ? "订单完成后才能评论"
					: api.endsWith("add_comment") && remarked[18].equals("1") ? "该订单已评论"
					: !api.endsWith("update_comment") && remarkText.isEmpty() ? "请填写内容"
					: !api.endsWith("reply_comment") && !remarkType.matches("[123]") ? "请选择好评、中评或差评" : null;
			if (remarkRefused != null) {
				return x.add("status", "2").add("desc", remarkRefused).root();
			}
			String remarkTime = String.valueOf(System.currentTimeMillis() / 1000);
			if (api.endsWith("add_comment")) {
				remarked[18] = "1";
				rows("comment").add(new String[] { String.valueOf(++serial), remarked[3], remarked[1], remarker[0], remarker[1], remarkText, remarkType,
						remarkTime });
			} else if (api.endsWith("update_comment")) {
				remarked[6] = remarkType;
			} else {
				rows("reply").add(new String[] { String.valueOf(++serial), remarked[0], remarkText, remarker[0], remarker[1], "2", remarkTime });
			}
			return x.add("status", "0").add("desc", api.endsWith("add_comment") ? "评论成功" : api.endsWith("update_comment") ? "评论已修改" : "回复成功").root();
		case "/shop/order_state":
			// The shop's side (no screen of the app): its staff confirm (1), complete (2) or lapse (-1) an order by its id.
			String[] handled = find("order", 0, p.getOrDefault("order_id", ""));
			if (handled == null || !p.getOrDefault("order_state", "").matches("-1|0|1|2")) {
				return x.add("status", "2").add("desc", "没有这个订单或状态").root();
			}
			handled[17] = p.get("order_state");
			return x.add("status", "0").add("desc", "ok").root();
		default:
			return null;
		}
	}

	/** A new token for the user. */
	private String logIn(String[] user) {
		String token = "t" + (++serial) + Long.toHexString(System.nanoTime());
		tokens.put(token, user);
		return token;
	}

	/** The user of the request's token (tolken), or null when the server knows none. */
	String[] user(Map<String, String> p) {
		return tokens.get(p.get("tolken"));
	}

	/** The first row of the table whose field has the value, or null. */
	String[] find(String table, int field, String value) {
		for (String[] row : rows(table)) {
			if (row[field].equals(value)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The brands a coupon list is narrowed to: that of model_id when sent, those of the cars of a known tolken user
	 * (mycar row: u_c_id|uid|brand_id|...), else null (not narrowed).
	 */
	private List<String> couponBrands(Map<String, String> p) {
		String[] chosen = find("model", 0, p.getOrDefault("model_id", ""));
		List<String> brands = new ArrayList<String>();
		if (p.containsKey("model_id")) {
			if (chosen != null) {
				brands.add(find("series", 0, chosen[1])[1]);
			}
			return brands;
		}
		String[] me = user(p);
		for (String[] car : me == null ? new ArrayList<String[]>() : select("mycar", 1, me[0])) {
			brands.add(car[2]);
		}
		return me == null ? null : brands;
	}

	/** The fields of a coupon's page (CouponsParserHandler.parseObject) with its shop's, and its description's URL. */
	private Xml couponDetail(Xml x, String[] coupon) {
		String[] seller = find("shop", 0, coupon[1]);
		return x.add("id", coupon[0]).add("coupon_id", coupon[0]).add("coupon_name", coupon[3]).add("coupon_amount", coupon[4])
				.add("cost_price", coupon[5]).add("pay_count", coupon[6]).add("coupon_pic", "http://" + host + "/upload/coupon" + coupon[0] + ".png")
				.add("coupon_des", "http://" + host + "/index.php/appandroid/coupon_des?coupon_id=" + coupon[0]).add("coupon_type", coupon[2])
				.add("start_time", coupon[7]).add("end_time", coupon[8]).add("shop_id", seller[0]).add("shop_name", seller[4])
				.add("shop_address", seller[5]).add("shop_maps", seller[7] + "," + seller[8]);
	}

	/** A bought coupon's state (membercoupon row: id|uid|coupon_id|number|mobile|is_pay|is_use|coupon_code|create_time). */
	private static String couponState(String[] mine, String[] coupon) {
		return !mine[5].equals("1") ? "未支付" : mine[6].equals("1") ? "已使用"
				: Long.parseLong(coupon[8]) < System.currentTimeMillis() / 1000 ? "已过期" : "未使用";
	}

	/** The price row (price|model_id|service_id|allprice) of the service for the model, or null. */
	private String[] priceOf(String modelId, String serviceId) {
		for (String[] price : select("price", 0, String.valueOf(modelId))) {
			if (price[1].equals(serviceId)) {
				return price;
			}
		}
		return null;
	}

	/** The service's price for the model less the work-hour sale's discount, "0" when the model has none. */
	private String servicePrice(String modelId, String serviceId, String[] timesale) {
		String[] price = priceOf(modelId, serviceId);
		return price == null ? "0" : discounted(price[2], timesale);
	}

	/** An HTML page of the services' (comma list) prices for the model under the work-hour sale, and their total. */
	private String priceTable(String modelId, String services, String[] timesale) {
		StringBuilder table = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>"
				+ "<tr><th>项目</th><th>原价</th><th>优惠价</th></tr>");
		java.math.BigDecimal total = java.math.BigDecimal.ZERO;
		for (String serviceId : services.split(",")) {
			String[] service = find("service", 0, serviceId);
			String[] price = priceOf(modelId, serviceId);
			String after = servicePrice(modelId, serviceId, timesale);
			total = total.add(new java.math.BigDecimal(after));
			table.append("<tr><td>").append(service == null ? serviceId : service[1]).append("</td><td>")
					.append(price == null ? "到店报价" : price[2]).append("</td><td>").append(price == null ? "" : after).append("</td></tr>");
		}
		return table.append("<tr><td>合计</td><td></td><td>").append(total.toPlainString()).append("</td></tr></table></body></html>").toString();
	}

	/** The user's order whose id (field 0) or number (field 1) is the value, or null. */
	private String[] myOrder(String[] user, int field, String value) {
		for (String[] order : rows("order")) {
			if (user != null && order[2].equals(user[0]) && order[field].equals(value)) {
				return order;
			}
		}
		return null;
	}

	/**
	 * Whether an order's state is the one asked for (none: any). The app asks for 1 for orders not yet consumed (its
	 * "not consumed" button), so 1 takes the pending (0) and the confirmed; 2 the done, -1 the lapsed.
	 */
	private static boolean stateMatches(String asked, String state) {
		return asked == null || asked.equals(state) || asked.equals("1") && state.equals("0");
	}

	/** The price less the work-hour sale's discount (its workhours_sale, e.g. 0.8; 0 none). */
	private static String discounted(String price, String[] timesale) {
		java.math.BigDecimal sale = new java.math.BigDecimal(timesale == null ? "0" : timesale[7]);
		java.math.BigDecimal after = new java.math.BigDecimal(price);
		after = sale.signum() > 0 && sale.compareTo(java.math.BigDecimal.ONE) < 0 ? after.multiply(sale) : after;
		return after.setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/**
	 * get_user_name's booking fields: the plate (prefix and number) of the user's car of the model, else of the user's
	 * first car, and the name the user gave on the latest booking.
	 */
	private Xml plate(Xml x, String[] user, String modelId) {
		List<String[]> cars = select("mycar", 1, user[0]);
		String[] car = cars.isEmpty() ? null : cars.get(0);
		for (String[] mine : cars) {
			car = mine[4].equals(modelId) ? mine : car;
		}
		List<String[]> booked = select("order", 2, user[0]);
		if (!booked.isEmpty()) {
			x.add("truename", booked.get(booked.size() - 1)[9]);
		}
		return car == null ? x : x.add("licenseplate", car[7]).add("licenseplateNum", car[6]);
	}

	/**
	 * The fields of an order (order row) as OrderParserHandler reads them: its id as id, its number as order_id, the
	 * booked time in Unix seconds, the state with its text, the work-hour sale's discounts and the shop.
	 */
	private Object[] orderFields(String[] order) {
		String[] timesale = find("timesale", 2, order[4]);
		String[] shop = find("shop", 0, order[3]);
		long bookedAt = java.time.LocalDate.parse(order[6]).atTime(Integer.parseInt(order[7]), Integer.parseInt(order[8]))
				.atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
		String[] states = { "已失效", "待处理", "已确认", "已完成" };
		return new Object[] { "id", order[0], "order_id", order[1], "order_type", "1", "create_time", order[16], "order_time", bookedAt,
				"iscomment", order[18], "order_state", order[17], "order_state_str", states[Integer.parseInt(order[17]) + 1], "complain_state", "0",
				"product_sale", timesale[6], "workhours_sale", timesale[7], "shop_id", shop[0], "shop_name", shop[4], "shop_address", shop[5],
				"logo", "http://" + host + "/upload/shop" + shop[0] + ".png", "order_count", order[5].split(",").length };
	}

	/**
	 * A comment (comment row: comment_id|shop_id|order_id|uid|user_name|comment|comment_type|create_time) with its
	 * replies (reply rows), its create_time before them or after them.
	 */
	private Xml comment(Xml x, String[] comment, boolean timeFirst) {
		x.add("comment_id", comment[0]).add("shop_id", comment[1]).add("order_id", comment[2]).add("uid", comment[3])
				.add("user_name", comment[4]).add("comment", comment[5]).add("comment_type", comment[6]);
		if (timeFirst) {
			x.add("create_time", comment[7]);
		}
		for (String[] reply : select("reply", 1, comment[0])) {
			x.item("replyitem", "reply_id", reply[0], "reply", reply[2], "operator_id", reply[3], "operator_name", reply[4],
					"operator_type", reply[5], "create_time", reply[6], "update_time", reply[6]);
		}
		return timeFirst ? x : x.add("create_time", comment[7]);
	}

	/** The rows of the table whose field has the value, in the file's order. */
	List<String[]> select(String table, int field, String value) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : rows(table)) {
			if (row[field].equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds status 0 and p_count for pages of the size, and returns page p (from 1) of the items. */
	private static <T> List<T> page(Xml x, Map<String, String> p, List<T> found, int size) {
		int page = Math.max(1, Integer.parseInt(p.getOrDefault("p", "1")));
		x.add("status", "0").add("p_count", Math.max(1, (found.size() + size - 1) / size));
		return found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
	}

	/** Metres from the request's lat/long to the shop (shop row: ...|lng|lat at 7 and 8), on a sphere. */
	private static double distance(String[] shop, Map<String, String> p) {
		double lat1 = Math.toRadians(Double.parseDouble(p.getOrDefault("lat", "0")));
		double lat2 = Math.toRadians(Double.parseDouble(shop[8]));
		double dLon = Math.toRadians(Double.parseDouble(shop[7]) - Double.parseDouble(p.getOrDefault("long", "0")));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** The percentage of the shop's comments that are good (comment_type 1), 0 without comments. */
	private int rate(String shopId) {
		List<String[]> said = select("comment", 1, shopId);
		int good = 0;
		for (String[] comment : said) {
			good += comment[6].equals("1") ? 1 : 0;
		}
		return said.isEmpty() ? 0 : Math.round(100f * good / said.size());
	}

	/** The shop's coupons of the type (coupon row: coupon_id|shop_id|coupon_type|...). */
	private List<String[]> coupons(String shopId, String type) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] coupon : select("coupon", 1, shopId)) {
			if (coupon[2].equals(type)) {
				found.add(coupon);
			}
		}
		return found;
	}

	/**
	 * Accident mode after the report: the user's reports (insurance rows), the biddings on them (each shop of the
	 * report's 4S brand, accidentBidders, bids), the store time a shop accepts, and the accident orders (bidorder rows:
	 * id|uid|shopbidding_id|tostore_time|des|create_time|order_status|user_name|user_phone). A bidding's id is
	 * "insurance_id-shop_id".
	 */
	private String accidentAfterReport(Xml x, String api, Map<String, String> p) {
		String[] member = user(p);
		if (member == null) {
			return noLogin(x, "1");
		}
		String[] bidding = p.getOrDefault("shopbidding_id", "").split("-", -1);
		String[] report = accidentReport(member, api.endsWith("/add_bidorder") || api.endsWith("/select_tostore_time") ? bidding[0]
				: p.getOrDefault("insurance_id", ""));
		String[] shop = report == null || bidding.length != 2 ? null : accidentBidder(bidding[1]);
		String[] order = null;
		for (String[] mine : rows("bidorder")) {
			order = mine[0].equals(p.get("id")) && mine[1].equals(member[0]) ? mine : order;
		}
		List<Object[]> found = new ArrayList<Object[]>();
		switch (api) {
		case "/App/my_insurance":
			for (String[] mine : rows("insurance")) {
				if (mine[1].equals(member[0])) {
					found.add(0, accidentReportFields(mine));
				}
			}
			return accidentPage(x, found, p).root();
		case "/App/insurance_detail":
			return report == null ? x.add("status", "2").add("desc", "没有这份报案").root() : accidentFields(x.add("status", "0"), accidentReportFields(report)).root();
		case "/App/get_shopbidding":
			for (String[] bidder : report == null ? new ArrayList<String[]>() : accidentBidders()) {
				if (bidder[1].equals(report[3])) {
					found.add(accidentBiddingFields(report, bidder, p));
				}
			}
			found.sort((a, b) -> Double.compare((Double) a[a.length - 1], (Double) b[b.length - 1]));
			return accidentPage(x, found, p).root();
		case "/App/select_tostore_time":
			return shop == null || !shop[1].equals(report[3]) ? x.add("status", "2").add("desc", "没有这个竞价").root()
					: accidentFields(x.add("status", "0"), accidentBiddingFields(report, shop, p)).root();
		case "/App/insurance_days":
			return x.add("status", "0").add("insurance_days", rows("bidrule").get(0)[0]).root();
		case "/App/add_bidorder":
			long day = 0;
			try {
				day = new java.text.SimpleDateFormat("yyyy-MM-dd HH").parse(p.get("tostore_time") + " " + p.get("hours")).getTime() / 1000;
			} catch (Exception e) {
				day = -1;
			}
			long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
			int hour = (int) ((day - today) % 86400 / 3600);
			String refused = shop == null || !shop[1].equals(report[3]) ? "没有这个竞价" : !"立即预约".equals(accidentBidStatus(report, p.get("shopbidding_id")))
					? "这份报案已经预约" : p.getOrDefault("user_name", "").isEmpty() || p.getOrDefault("user_phone", "").isEmpty() ? "请填写联系人和电话"
					: day < today || day >= today + 86400L * (Integer.parseInt(rows("bidrule").get(0)[0]) + 1) ? "请选择" + rows("bidrule").get(0)[0] + "天内的日期"
					: hour < Integer.parseInt(shop[11]) || hour >= Integer.parseInt(shop[12]) ? "该店只接受" + shop[11] + "点至" + shop[12] + "点到店" : null;
			if (refused != null) {
				return x.add("status", "2").add("desc", refused).root();
			}
			rows("bidorder").add(new String[] { String.valueOf(++serial), member[0], p.get("shopbidding_id"), String.valueOf(day),
					p.getOrDefault("des", ""), String.valueOf(System.currentTimeMillis() / 1000), "0", p.get("user_name"), p.get("user_phone") });
			report[7] = "竞价结束";
			return x.add("status", "0").add("desc", "预约成功").root();
		case "/App/my_bidorder":
			for (String[] mine : rows("bidorder")) {
				if (mine[1].equals(member[0])) {
					found.add(0, accidentOrderFields(member, mine, p));
				}
			}
			return accidentPage(x, found, p).root();
		case "/App/get_bidorder_detail":
			return order == null ? x.add("status", "2").add("desc", "没有这个订单").root() : accidentFields(x.add("status", "0"), accidentOrderFields(member, order, p)).root();
		default:
			// get_car_imgs: the report's uploaded pictures, the driving licence's marked "行驶证".
			x.add("status", report == null ? "2" : "0");
			for (int i = 8; report != null && i < report.length; i++) {
				if (!report[i].isEmpty()) {
					String url = "http://" + host + "/upload/" + report[i];
					x.item("item", "car_location", i == 8 ? "行驶证" : "车辆照片" + (i - 8), "car_img", url, "car_thumb_img", url);
				}
			}
			return x.root();
		}
	}

	/** The member's report (insurance row) with the id, or null. */
	private String[] accidentReport(String[] member, String id) {
		for (String[] report : rows("insurance")) {
			if (report[0].equals(id) && report[1].equals(member[0])) {
				return report;
			}
		}
		return null;
	}

	/** A page (p, 10 a page) of the items with p_count; each item's fields are name/value pairs (a trailing odd value is left out). */
	private static Xml accidentPage(Xml x, List<Object[]> items, Map<String, String> p) {
		for (Object[] fields : page(x.add("desc", "ok"), p, items, 10)) {
			x.item("item", java.util.Arrays.copyOf(fields, fields.length / 2 * 2));
		}
		return x;
	}

	private static Xml accidentFields(Xml x, Object[] fields) {
		for (int i = 0; i + 1 < fields.length; i += 2) {
			x.add((String) fields[i], fields[i + 1]);
		}
		return x;
	}

	/** The status of the bidding: open until the report has an order, then the ordered one's "已预约". */
	private String accidentBidStatus(String[] report, String biddingId) {
		for (String[] order : rows("bidorder")) {
			if (order[2].startsWith(report[0] + "-")) {
				return order[2].equals(biddingId) ? "已预约" : "竞价结束";
			}
		}
		return "立即预约";
	}

	private Object[] accidentReportFields(String[] report) {
		String[] owner = find("user", 0, report[1]);
		int bids = 0;
		for (String[] shop : accidentBidders()) {
			bids += shop[1].equals(report[3]) ? 1 : 0;
		}
		String status = "等待竞价".equals(report[7]) && bids > 0 ? "竞价中" : report[7];
		return new Object[] { "insurance_id", report[0], "insurance_name", report[2], "user_name", owner[1], "user_phone", owner[4], "fs_name",
				find("fs", 0, report[3])[1], "loss_price", report[4], "des", report[5], "create_time", report[6], "insurance_status", status,
				"insurance_img", "http://" + host + "/upload/" + (report[9].isEmpty() ? report[8] : report[9]), "shop_count", bids };
	}

	/**
	 * The shops that bid, each a bid row's terms with its shop's name, address and place:
	 * shop_id|fsid|shop_name|shop_address|lon|lat|servicing_time|scooter|rebate|remark|comment_rate|open|close.
	 */
	private List<String[]> accidentBidders() {
		List<String[]> bidders = new ArrayList<String[]>();
		for (String[] bid : rows("bid")) {
			String[] shop = find("shop", 0, bid[0]);
			bidders.add(new String[] { bid[0], bid[1], shop[4], shop[5], shop[7], shop[8], bid[2], bid[3], bid[4], bid[5],
					String.valueOf(rate(bid[0])), bid[6], bid[7] });
		}
		return bidders;
	}

	/** The bidder (see accidentBidders) with the shop id, or null. */
	private String[] accidentBidder(String shopId) {
		for (String[] bidder : accidentBidders()) {
			if (bidder[0].equals(shopId)) {
				return bidder;
			}
		}
		return null;
	}

	/** A bidding's fields (a bidder, see accidentBidders), its distance last. */
	private Object[] accidentBiddingFields(String[] report, String[] shop, Map<String, String> p) {
		String[] owner = find("user", 0, report[1]);
		double metres = accidentMetres(p, shop[4], shop[5]);
		return new Object[] { "shopbidding_id", report[0] + "-" + shop[0], "shop_id", shop[0], "create_time", report[6], "bid_status",
				accidentBidStatus(report, report[0] + "-" + shop[0]), "shop_name", shop[2], "shop_logo", "http://" + host + "/upload/shop" + shop[0] + ".png",
				"servicing_time", shop[6], "scooter", shop[7], "rebate", shop[8], "remark", shop[9], "lon", shop[4], "lat", shop[5], "distance", metres,
				"shop_address", shop[3], "comment_rate", shop[10], "user_name", owner[1], "user_phone", owner[4], metres };
	}

	private Object[] accidentOrderFields(String[] member, String[] order, Map<String, String> p) {
		String[] ids = order[2].split("-");
		String[] report = accidentReport(member, ids[0]);
		String[] shop = accidentBidder(ids[1]);
		return new Object[] { "id", order[0], "order_id", "B" + order[0], "user_name", order[7], "user_phone", order[8], "licenseplate", "",
				"fs_name", find("fs", 0, report[3])[1], "loss_price", report[4], "des", order[4], "create_time", order[5], "order_status", order[6],
				"insurance_img", "http://" + host + "/upload/" + (report[9].isEmpty() ? report[8] : report[9]), "insurance_name", report[2],
				"shop_name", shop[2], "shop_logo", "http://" + host + "/upload/shop" + shop[0] + ".png", "insurance_create_time", report[6],
				"tostore_time", order[3], "takecar_time", "0", "servicing_time", shop[6], "scooter", shop[7], "rebate", shop[8], "remark", shop[9],
				"lon", shop[4], "lat", shop[5], "distance", accidentMetres(p, shop[4], shop[5]), "insurance_id", report[0], "shop_address", shop[3] };
	}

	/** Metres from the request's lat/lon (0 when the app sends none) to the point. */
	private static double accidentMetres(Map<String, String> p, String lon, String lat) {
		if (!p.getOrDefault("lat", "").matches("-?[0-9.]+") || !p.getOrDefault("lon", "").matches("-?[0-9.]+")) {
			return 0;
		}
		double la1 = Math.toRadians(Double.parseDouble(p.get("lat"))), la2 = Math.toRadians(Double.parseDouble(lat));
		double dLon = Math.toRadians(Double.parseDouble(lon) - Double.parseDouble(p.get("lon")));
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
	}

	/**
	 * One page (p, 3 a page) of the articles of city_id (if sent), of the token's user only if a tolken is sent
	 * (article|article_id|city_id|uid|title|des|body).
	 */
	private Xml articles(Xml x, Map<String, String> p) {
		String[] me = user(p);
		if (p.containsKey("tolken") && me == null) {
			return x.add("status", "1").add("desc", "请先登录").add("p_count", 1);
		}
		List<String[]> found = new ArrayList<String[]>();
		for (String[] article : rows("article")) {
			if ((!p.containsKey("city_id") || article[1].equals(p.get("city_id"))) && (me == null || article[2].equals(me[0]))) {
				found.add(article);
			}
		}
		for (String[] article : page(x, p, found, 3)) {
			x.item("item", "article_id", article[0], "article_title", article[3], "article_des", article[4], "brand_logo",
					"http://" + host + "/upload/article" + article[0] + ".png");
		}
		return x;
	}

	/** The answer to a request whose token the server does not know, with the status value its screen reads so. */
	private static String noLogin(Xml x, String status) {
		return x.add("status", status).add("desc", "请先登录").root();
	}

	/** The user's car (mycar row: u_c_id|uid|brand_id|series_id|model_id|car_name|car_number|s_pro) with the id, or null. */
	private String[] myCar(String[] member, String id) {
		for (String[] car : rows("mycar")) {
			if (car[0].equals(id) && car[1].equals(member[0])) {
				return car;
			}
		}
		return null;
	}

	/**
	 * The parts of a multipart/form-data body: a field's text goes into params, a file is kept under /upload/ and params
	 * gets its name there.
	 */
	private void multipart(byte[] body, String boundary, Map<String, String> params) {
		// One char a byte, so that the offsets in the text are offsets in the body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int start = text.indexOf(delimiter);
		while (start >= 0 && !text.startsWith("--", start + delimiter.length())) {
			int headersEnd = text.indexOf("\r\n\r\n", start);
			int end = text.indexOf("\r\n" + delimiter, headersEnd);
			if (headersEnd < 0 || end < 0) {
				return;
			}
			String headers = text.substring(start, headersEnd);
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
			String name = attribute(headers, "name");
			String file = attribute(headers, "filename");
			if (file == null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				String stored;
				synchronized (this) {
					stored = (++serial) + "_" + name + file.substring(Math.max(0, file.lastIndexOf('.')));
				}
				uploads.put(stored, content);
				params.put(name, stored);
			}
			start = end + 2;
		}
	}

	/** The value of a part header's attribute (name="..."), or null. */
	private static String attribute(String headers, String attribute) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * insert_insurance: the logged-in user's accident report (the company, the 4S shop's brand, the loss) with its
	 * uploaded pictures (the driving licence and at least one of the car), stored as a row of the insurance table.
	 */
	private String insertInsurance(Xml x, Map<String, String> p) {
		String[] user = user(p);
		if (user == null) {
			return x.add("status", "1").add("desc", "请先登录").root();
		}
		String[] pictures = { "driving_img", "car_img1", "car_img2", "car_img3", "car_img4" };
		String[] row = new String[8 + pictures.length];
		boolean carPicture = false;
		for (int i = 0; i < pictures.length; i++) {
			row[8 + i] = uploads.containsKey(p.getOrDefault(pictures[i], "")) ? p.get(pictures[i]) : "";
			carPicture |= i > 0 && !row[8 + i].isEmpty();
		}
		String refused = find("insurance_company", 0, p.getOrDefault("insurance_name", "")) == null ? "请选择保险公司"
				: find("fs", 0, p.getOrDefault("fsid", "")) == null ? "请选择车辆品牌"
				: !p.getOrDefault("loss_price", "").matches("[0-9]+") ? "损失金额须为数字"
				: row[8].isEmpty() ? "请上传行驶证照片" : !carPicture ? "请至少上传一张事故照片" : null;
		if (refused != null) {
			return x.add("status", "2").add("desc", refused).root();
		}
		String[] fields = { String.valueOf(++serial), user[0], p.get("insurance_name"), p.get("fsid"), p.get("loss_price"),
				p.getOrDefault("des", ""), String.valueOf(System.currentTimeMillis() / 1000), "等待竞价" };
		System.arraycopy(fields, 0, row, 0, fields.length);
		rows("insurance").add(row);
		return x.add("status", "0").add("desc", "报案成功").root();
	}

	/** The fields that UserInfoParserHandler reads, for a user row (uid|username|password|email|mobile). */
	private static Xml userInfo(Xml x, String[] user, String token) {
		return x.add("status", "0").add("desc", "ok").add("uid", user[0]).add("username", user[1]).add("email", user[3])
				.add("mobile", user[4]).add("tolken", token);
	}

	/** A tiny XML writer: text-only field elements, items of fields, one root. */
	static class Xml {
		private final StringBuilder sb = new StringBuilder();

		static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}

		Xml add(String tag, Object value) {
			sb.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
			return this;
		}

		Xml item(String tag, Object... fields) {
			sb.append('<').append(tag).append('>');
			for (int i = 0; i < fields.length; i += 2) {
				add((String) fields[i], fields[i + 1]);
			}
			sb.append("</").append(tag).append('>');
			return this;
		}

		String root() {
			return "<root>" + sb + "</root>";
		}
	}
}
