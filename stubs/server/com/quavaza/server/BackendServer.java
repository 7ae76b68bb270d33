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
			body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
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
		switch (api) {
		case "/appandroid/index_inner":
			// The app prefixes "http://", so pic carries host and path without a scheme.
			for (String[] pic : rows("mainpic")) {
				x.item("item", "pic", host + "/upload/" + pic[0], "type", pic[1], "uid", pic[2]);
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
