/*
 * Stand-in for the remote exam service (see the class comment below).
 */
package com.ht.exam.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the remote exam service the app talks to (index.php, loginRegister/*.php,
 * appcomend.txt, cover images, book zips). Runs on the JDK's HTTP server; all content comes
 * from exam-data.json, users and verify codes live in memory. Verify codes are printed on the
 * console in place of an SMS. Every URL it hands out points back at the Host of the request.
 *
 * java com.ht.exam.server.ExamServer PORT, or ExamServer.start(0) / getPort() / stop() in tests.
 */
public class ExamServer implements HttpHandler {

	/** same key as the app's TripleDES */
	private static final byte[] KEY = "exam-app-fixed-3des-key!".getBytes();
	private static final String[] SECTIONS = { "changShiPanDuan", "yanYuLiJie", "shuLiangGuanXi",
			"panDuanTuiLi", "ziLiaoFenXi" };
	private static final int PAGE_SIZE = 10;

	private HttpServer server;
	private ExecutorService executor = Executors.newCachedThreadPool();
	private JSONObject data;
	/** id -> book of the data file (its counters are updated in place) */
	private Map<String, JSONObject> books = new LinkedHashMap<String, JSONObject>();
	/** section id -> {title, text} */
	private Map<String, String[]> sections = new HashMap<String, String[]>();
	/** book id -> zip */
	private Map<String, byte[]> zips = new HashMap<String, byte[]>();
	/** phone -> password */
	private Map<String, String> users = new HashMap<String, String>();
	/** phone|type -> verify code */
	private Map<String, String> codes = new HashMap<String, String>();
	private Random random = new Random();

	public static void main(String[] args) throws Exception {
		ExamServer server = start(Integer.parseInt(args[0]));
		System.out.println("ExamServer on http://127.0.0.1:" + server.getPort());
	}

	/** Starts on the port (0 = any free one) of the loopback address. */
	public static ExamServer start(int port) throws Exception {
		ExamServer exam = new ExamServer();
		exam.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		exam.server.createContext("/", exam);
		exam.server.setExecutor(exam.executor);
		exam.server.start();
		return exam;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The data file's content as the server answers from it; a test may change it (e.g. the version). */
	public JSONObject data() {
		return data;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private ExamServer() throws Exception {
		InputStream in = ExamServer.class.getResourceAsStream("/exam-data.json");
		if (in == null) {
			in = new FileInputStream("stubs/server/exam-data.json");
		}
		data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		JSONArray list = data.getJSONArray("books");
		for (int i = 0; i < list.length(); i++) {
			JSONObject book = list.getJSONObject(i);
			books.put(book.getString("id"), book);
			JSONArray secs = book.getJSONArray("sections");
			for (int j = 0; j < secs.length(); j++) {
				JSONObject s = secs.getJSONObject(j);
				sections.put(s.getString("id"), new String[] { s.getString("title"), s.getString("text") });
			}
			zips.put(book.getString("id"), zip(book));
		}
		JSONArray seed = data.getJSONArray("users");
		for (int i = 0; i < seed.length(); i++) {
			users.put(seed.getJSONObject(i).getString("phone"), seed.getJSONObject(i).getString("password"));
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase();
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (lower.equals("/api/ccmobile/baodian/index.php")) {
				Map<String, String> p = params(ex, "p", false);
				String action = p == null ? null : p.get("do");
				String body = p == null ? null : index(action, p, host);
				String type = "catalog".equals(action) ? "text/xml" : "article".equals(action) ? "text/html"
						: "application/json";
				send(ex, body == null ? 400 : 200, type, body);
			} else if (lower.startsWith("/api/ccmobile/loginregister/")) {
				Map<String, String> p = params(ex, "param", true);
				String code = p == null ? null : account(lower.substring(lower.lastIndexOf('/') + 1), p);
				send(ex, code == null ? 400 : 200, "text/plain",
						code == null ? null : encode(new JSONObject().put("data", new JSONObject().put("code", code))));
			} else if (lower.equals("/download/android/appcomend.txt")) {
				send(ex, 200, "text/plain", encode(apps(host)));
			} else if (lower.startsWith("/images/") && lower.endsWith(".png")) {
				ex.getResponseHeaders().set("Content-Type", "image/png");
				bytes(ex, 200, png(path, lower.startsWith("/images/big/")));
			} else if (lower.startsWith("/download/books/") && lower.endsWith(".zip")
					&& zips.containsKey(path.substring(16, path.length() - 4))) {
				range(ex, zips.get(path.substring(16, path.length() - 4)));
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString());
		} finally {
			ex.close();
		}
	}

	/** index.php, dispatched on do; null = bad request */
	private synchronized String index(String action, Map<String, String> p, String host) throws Exception {
		if ("advertisement".equals(action)) {
			// books first, then ads, 3 at most
			JSONArray recommend = new JSONArray();
			JSONArray ads = new JSONArray();
			JSONArray ids = data.getJSONArray("recommend");
			for (int i = 0; i < ids.length() && recommend.length() < 3; i++) {
				recommend.put(book(books.get(ids.getString(i)), host));
			}
			JSONArray list = data.getJSONArray("ads");
			for (int i = 0; i < list.length() && recommend.length() + ads.length() < 3; i++) {
				ads.put(new JSONObject().put("imageUrl", host + "/images/big/ad" + (i + 1) + ".png")
						.put("title", list.getJSONObject(i).getString("title"))
						.put("url", articleUrl(host, list.getJSONObject(i).getString("article"))));
			}
			return json(new JSONObject().put("recommend_book", recommend).put("advertisement", ads));
		} else if ("getLastVersion".equals(action)) {
			JSONObject v = data.getJSONObject("version");
			return json(new JSONObject().put("result", new JSONObject()
					.put("versionNumber", v.getString("versionNumber")).put("description", v.getString("description"))
					.put("downloadurl", host + "/download/Android/" + v.getString("file"))));
		} else if ("list".equals(action) && "xingCe".equals(p.get("type"))) {
			// the five sections of 行测, num books each, null for an empty section
			int num = p.containsKey("num") ? Integer.parseInt(p.get("num")) : 6;
			JSONArray result = new JSONArray();
			for (String name : SECTIONS) {
				JSONArray items = items(name, 0, num, host);
				result.put(new JSONObject().put("name", name).put(name, items.length() == 0 ? JSONObject.NULL : items));
			}
			return json(new JSONObject().put("ret", "0").put("result", result));
		} else if ("list".equals(action)) {
			int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
			JSONArray items = items(p.get("type"), (page - 1) * PAGE_SIZE, PAGE_SIZE, host);
			int next = items(p.get("type"), page * PAGE_SIZE, 1, host).length() > 0 ? 1 : 0;
			return json(new JSONObject().put("ret", "0").put("next", next).put("result", items));
		} else if ("catalog".equals(action)) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><directory>");
			if (books.containsKey(p.get("id"))) {
				JSONArray secs = books.get(p.get("id")).getJSONArray("sections");
				for (int i = 0; i < secs.length(); i++) {
					xml.append("<item><id>").append(secs.getJSONObject(i).getString("id")).append("</id><title>")
							.append(esc(secs.getJSONObject(i).getString("title"))).append("</title></item>");
				}
			}
			return xml.append("</directory>").toString();
		} else if ("article".equals(action)) {
			String[] s = sections.get(p.get("id"));
			return s == null ? null : html(s[0], s[1]);
		} else if ("postBookscanNum".equals(action) || "postBookstoreNum".equals(action)) {
			JSONObject book = books.get(p.get("id"));
			if (book == null) {
				return json(new JSONObject().put("code", "fail"));
			}
			String key = "postBookscanNum".equals(action) ? "scanNumber" : "storeNumber";
			book.put(key, String.valueOf(Integer.parseInt(book.getString(key)) + 1));
			return json(new JSONObject().put("code", "success"));
		} else if ("getSignDate".equals(action)) {
			return json(new JSONObject().put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		} else if ("yaoyiyao".equals(action)) {
			// a card, a book, or nothing
			int draw = random.nextInt(3);
			if (draw == 0) {
				JSONArray cards = data.getJSONArray("cards");
				JSONObject card = cards.getJSONObject(random.nextInt(cards.length()));
				return json(new JSONObject().put("flag", "y").put("type", "1").put("ka", new JSONObject()
						.put("mingzi", card.getString("mingzi")).put("jibie", card.getString("jibie"))
						.put("kahao", card.getString("kahao")).put("kamima", card.getString("kamima"))));
			} else if (draw == 1) {
				List<JSONObject> all = new ArrayList<JSONObject>(books.values());
				return json(new JSONObject().put("flag", "y").put("type", "2")
						.put("book", book(all.get(random.nextInt(all.size())), host)));
			}
			return json(new JSONObject().put("flag", "n"));
		} else if ("getActivity".equals(action)) {
			JSONArray list = data.getJSONArray("activities");
			JSONArray result = new JSONArray();
			for (int i = 0; i < list.length() && i < 3; i++) {
				JSONObject a = list.getJSONObject(i);
				JSONArray ids = a.getJSONArray("books");
				JSONArray items = new JSONArray();
				for (int j = 0; j < ids.length(); j++) {
					items.put(new JSONObject().put("id", ids.getString(j))
							.put("title", books.get(ids.getString(j)).getString("title")));
				}
				result.put(new JSONObject().put("beginTime", a.getString("beginTime"))
						.put("endTime", a.getString("endTime"))
						.put("imageUrl", host + "/images/big/act" + a.getInt("num") + ".png")
						.put("num", a.getInt("num")).put("book", items));
			}
			return json(new JSONObject().put("ret", "0").put("result", result));
		} else if ("scan".equals(action)) {
			String code = p.get("code");
			for (JSONObject book : books.values()) {
				if (book.has("code") && book.getString("code").equals(code)) {
					return json(new JSONObject().put("flag", "y").put("terminate", "n").put("type", "book")
							.put("book", book(book, host)));
				}
			}
			JSONArray cards = data.getJSONArray("cards");
			for (int i = 0; i < cards.length(); i++) {
				JSONObject card = cards.getJSONObject(i);
				if (card.getString("code").equals(code)) {
					return json(new JSONObject().put("flag", "y").put("terminate", "n").put("type", "ka")
							.put("issue", card.getString("issue")).put("ka", new JSONObject()
									.put("mingzi", card.getString("mingzi")).put("kahao", card.getString("kahao"))
									.put("kamima", card.getString("kamima"))));
				}
			}
			return json(new JSONObject().put("flag", "n"));
		}
		return null;
	}

	/** loginRegister/<name>; answers data.code, null = unknown call */
	private synchronized String account(String name, Map<String, String> p) {
		String phone = p.containsKey("phonenum") ? p.get("phonenum") : p.get("phonenumber");
		if (name.equals("get_verifycode.php")) {
			if ("reg".equals(p.get("type")) && users.containsKey(phone)) {
				return "-3";
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone + "|" + p.get("type"), code);
			System.out.println("SMS to " + phone + " (" + p.get("type") + "): verify code " + code);
			return "0";
		} else if (name.equals("phonenumber_register_wk.php")) {
			if (users.containsKey(phone)) {
				return "-6";
			}
			if (!checkCode(phone, "reg", p.get("verifycode"))) {
				return "-1";
			}
			users.put(phone, p.get("password"));
			return "0";
		} else if (name.equals("phonenumber_login.php")) {
			return p.get("password") != null && p.get("password").equals(users.get(phone)) ? "0" : "-2";
		} else if (name.equals("reset_password.php")) {
			if (!users.containsKey(phone)) {
				return "-2";
			}
			if (!checkCode(phone, "forget", p.get("verifycode"))) {
				return "-1";
			}
			users.put(phone, p.get("newpassword"));
			return "1";
		}
		return null;
	}

	/** a code is good once */
	private boolean checkCode(String phone, String type, String code) {
		String key = phone + "|" + type;
		if (code == null || !code.equals(codes.get(key))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	private JSONObject apps(String host) throws Exception {
		JSONArray list = data.getJSONArray("apps");
		JSONArray result = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			result.put(new JSONObject().put("name", a.getString("name"))
					.put("picurl", host + "/images/app" + (i + 1) + ".png")
					.put("appstoreurl", host + "/download/Android/" + a.getString("file"))
					.put("discribe", a.getString("discribe")).put("totalsize", a.getString("totalsize")));
		}
		return new JSONObject().put("Recommend_App_List", result);
	}

	/** books of one list type, count of them from offset */
	private JSONArray items(String type, int offset, int count, String host) throws Exception {
		JSONArray items = new JSONArray();
		int index = 0;
		for (JSONObject book : books.values()) {
			if (book.getString("type").equals(type) && index++ >= offset && items.length() < count) {
				items.put(book(book, host));
			}
		}
		return items;
	}

	/** a book as every list, banner, shake and scan answer gives it */
	private JSONObject book(JSONObject b, String host) throws Exception {
		String id = b.getString("id");
		return new JSONObject().put("id", id).put("title", b.getString("title"))
				.put("description", b.getString("description")).put("imageUrl", host + "/images/" + id + ".png")
				.put("imageUrl_big", host + "/images/big/" + id + ".png")
				.put("contentsize", String.valueOf((zips.get(id).length + 1023) / 1024))
				.put("storeNumber", b.getString("storeNumber")).put("scanNumber", b.getString("scanNumber"))
				.put("updateTime", b.getString("updateTime")).put("download_url", host + "/download/books/" + id + ".zip")
				.put("type", b.getString("type"));
	}

	/** <id>/list.xml and <id>/htm/<section id>.html, no directory entries, no line breaks */
	private static byte[] zip(JSONObject book) throws Exception {
		String id = book.getString("id");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><book><id>").append(id)
				.append("</id><name>").append(esc(book.getString("title"))).append("</name><catalog>");
		JSONArray secs = book.getJSONArray("sections");
		for (int i = 0; i < secs.length(); i++) {
			JSONObject s = secs.getJSONObject(i);
			list.append("<section id=\"").append(s.getString("id")).append("\">").append(esc(s.getString("title")))
					.append("</section>");
			zip.putNextEntry(new ZipEntry(id + "/htm/" + s.getString("id") + ".html"));
			zip.write(html(s.getString("title"), s.getString("text")).getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.putNextEntry(new ZipEntry(id + "/list.xml"));
		zip.write(list.append("</catalog></book>").toString().getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	private static String html(String title, String text) {
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
	}

	/** a solid-colour placeholder, the colour taken from the path */
	private static byte[] png(String path, boolean big) throws IOException {
		int width = big ? 480 : 120;
		int height = big ? 200 : 160;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, 0x808080 | (path.hashCode() & 0x7f7f7f));
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String articleUrl(String host, String sectionId) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : crypt(Cipher.ENCRYPT_MODE, ("do=article&id=" + sectionId).getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return host + "/api/ccmobile/baodian/index.php?p=" + hex;
	}

	private static byte[] crypt(int mode, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY)));
		return cipher.doFinal(input);
	}

	/**
	 * The query parameter name (p or param) decrypted: k=v&k=v. param values are URL-encoded
	 * before encryption by the app, p values are not. null when missing or undecryptable.
	 */
	private static Map<String, String> params(HttpExchange ex, String name, boolean decode) {
		try {
			String hex = null;
			String query = ex.getRequestURI().getRawQuery();
			for (String part : (query == null ? "" : query).split("&")) {
				if (part.startsWith(name + "=")) {
					hex = part.substring(name.length() + 1);
				}
			}
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			String plain = new String(crypt(Cipher.DECRYPT_MODE, bytes), "UTF-8");
			Map<String, String> map = new HashMap<String, String>();
			for (String pair : plain.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					String value = pair.substring(eq + 1);
					map.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, "UTF-8") : value);
				}
			}
			System.out.println(ex.getRequestURI().getPath() + " " + map);
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	private static String json(JSONObject o) {
		return o.toString().replace("\\/", "/");
	}

	private static String encode(JSONObject o) throws Exception {
		return URLEncoder.encode(json(o), "UTF-8");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		bytes(ex, code, (body == null ? "bad request" : body).getBytes("UTF-8"));
	}

	private static void bytes(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** the whole zip (200) or one "bytes=start-[end]" range of it (206) */
	private static void range(HttpExchange ex, byte[] zip) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/zip");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			bytes(ex, 200, zip);
			return;
		}
		String[] bounds = range.substring(6).split("-", -1);
		int start = Integer.parseInt(bounds[0]);
		int end = bounds[1].length() == 0 ? zip.length - 1 : Math.min(zip.length - 1, Integer.parseInt(bounds[1]));
		if (start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + zip.length);
		bytes(ex, 206, Arrays.copyOfRange(zip, start, end + 1));
	}
}
