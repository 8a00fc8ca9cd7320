/*
 * Stand-in for the GIM portal server's logic (see StubServer): computes each JSON answer from the request
 * (path, query) and the data set (stubs/data/*.json). Wire layout, as ServerResponse reads it:
 * {"type", "url", "link", "message": {ActionInfo}, "ads": {ActionInfo}, "promotion": {id, title, action},
 *  "data": {"item": [...], ...}}; scalars are strings except time_out, min and max.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Answers {

	static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	final File dir;
	final JSONObject services, content, categories, stocks, forms;
	final Account account;
	final Lottery lottery;
	final Forms form;

	Answers(File dir) throws IOException {
		this.dir = dir;
		services = load("services.json");
		content = load("content.json");
		categories = load("categories.json");
		stocks = load("stocks.json");
		forms = load("forms.json");
		account = new Account(load("account.json"));
		lottery = new Lottery(load("lottery.json"));
		form = new Forms(this);
	}

	private JSONObject load(String name) throws IOException {
		return new JSONObject(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	/** The answer to a request, or null (404) for a path the portal does not have. */
	JSONObject answer(String path, Map<String, String> q, String base) {
		switch (path) {
		case "acc.php":
			return account.check(q.get("v"), services.getString("app_version"), base);
		case "home.xm":
			return "getapplist".equals(q.get("a")) ? serviceList(base, null) : null;
		case "acc.xm":
			return "update".equals(q.get("a")) ? account.update(q.get("name"), q.get("birth")) : account.info(true);
		case "activate.php":
			return account.activate();
		case "grp.xm":
			return serviceList(base, q.get("id"));
		case "list.xm":
			return contentList(q, base);
		case "item.xm":
			return contentItem(q.get("s"), q.get("id"), base);
		case "cat.xm":
			return categoryList(q.get("id"), base);
		case "xs.xm":
			return lottery.answer(q, base);
		case "ck.xm":
			return "watch".equals(q.get("a")) ? watchList(q.get("stock")) : "search".equals(q.get("a")) ? stockSearch(q.get("stock"), base)
					: envelope("link").put("link", base + "img/chart.png");
		case "form.xm":
			return form.answer(q, base);
		default:
			return null;
		}
	}

	// ---- helpers shared by the answers

	static JSONObject envelope(String type) {
		return new JSONObject().put("type", type).put("data", new JSONObject());
	}

	static JSONObject list(String type, String url, JSONArray items) {
		JSONObject o = envelope(type).put("url", url);
		o.getJSONObject("data").put("item", items).put("total", String.valueOf(items.length()));
		return o;
	}

	static JSONObject action(String type, String url) {
		return new JSONObject().put("type", type).put("url", url);
	}

	static JSONObject message(String text, JSONObject action) {
		return new JSONObject().put("message", text).put("action", action);
	}

	/** An article (ArticleDetailScreen): title, info and paragraphs. */
	static JSONObject article(String title, String info, String... paragraphs) {
		JSONArray content = new JSONArray();
		for (String p : paragraphs) {
			content.put(new JSONObject().put("text", p));
		}
		JSONObject o = envelope("article");
		o.getJSONObject("data").put("title", title).put("info", info).put("content", content);
		return o;
	}

	/** Adds ◄ ► page actions to a list answer: pages of size items from offset f out of total. */
	static void paging(JSONObject answer, String url, int f, int size, int total) {
		JSONObject data = answer.getJSONObject("data");
		if (f > 0) {
			data.put("action_left", action("aPAGE", url + "&f=" + Math.max(0, f - size)));
		}
		if (f + size < total) {
			data.put("action_right", action("aPAGE", url + "&f=" + (f + size)));
		}
	}

	static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** Page size: the app's &n= (texts) or &nm= (media) setting. */
	static int pageSize(Map<String, String> q, boolean media) {
		int n = num(q.get(media ? "nm" : "n"), 5);
		return n < 1 || n > 20 ? 5 : n;
	}

	static LocalDate today() {
		String fixed = System.getProperty("stubs.today");
		return fixed == null ? LocalDate.now() : LocalDate.parse(fixed);
	}

	/** The width and height of a PNG of the data set, from its header. */
	int[] pngSize(String name) {
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "img/" + name), "r")) {
			f.seek(16);
			return new int[] { f.readInt(), f.readInt() };
		} catch (IOException e) {
			return new int[] { 0, 0 };
		}
	}

	JSONObject image(String name, String base) {
		int[] wh = pngSize(name);
		return new JSONObject().put("src", base + "img/" + name).put("w", String.valueOf(wh[0])).put("h", String.valueOf(wh[1]));
	}

	// ---- services

	/** The main menu's services (group null) or those of a GRP service, as ServiceItem reads them. */
	private JSONObject serviceList(String base, String group) {
		if (!account.registered) {
			return account.tryRegister();
		}
		JSONArray items = new JSONArray();
		for (Object o : services.getJSONArray("item")) {
			JSONObject s = (JSONObject) o;
			if (group == null ? s.has("group") : !group.equals(s.optString("group"))) {
				continue;
			}
			JSONObject m = new JSONObject().put("id", s.getString("id")).put("title", s.getString("title")).put("type", s.getString("type"))
					.put("icon", s.getString("icon")).put("iconUrl", base + "img/" + s.getString("icon"))
					.put("url", s.has("url") ? base + s.getString("url") : "").put("version", services.getString("version")).put("active", "1");
			if (s.has("action")) {
				m.put("action", action(s.getJSONObject("action").getString("type"), base + s.getJSONObject("action").getString("url")));
			}
			items.put(m);
		}
		JSONObject answer = envelope("applist");
		answer.getJSONObject("data").put("version", services.getString("version")).put("item", items);
		JSONObject theme = services.optJSONObject("theme");
		if (theme != null && group == null) {
			JSONObject t = new JSONObject();
			for (String key : theme.keySet()) {
				t.put(key, base + "img/" + theme.getString(key));
			}
			answer.getJSONObject("data").put("theme", t);
		}
		return answer;
	}

	/** The entry of a list whose id is id, or null. */
	static JSONObject find(JSONArray list, String id) {
		for (Object o : list) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject service(String id) {
		return find(services.getJSONArray("item"), id);
	}

	// ---- content services (TXT, CHK, SMS, KP, MP3, IMG): list pages and items

	private JSONObject contentList(Map<String, String> q, String base) {
		String s = q.get("s");
		JSONObject service = service(s);
		JSONArray all = content.optJSONArray(s);
		if (service == null || all == null) {
			return null;
		}
		boolean media = "MP3".equals(service.getString("type")) || "IMG".equals(service.getString("type"));
		int size = pageSize(q, media);
		int f = Math.max(0, Math.min(num(q.get("f"), 0), all.length() - 1));
		JSONArray page = new JSONArray();
		for (int i = f; i < Math.min(f + size, all.length()); i++) {
			JSONObject item = new JSONObject(all.getJSONObject(i).toMap());
			item.remove("content");
			item.remove("sms");
			for (String key : new String[] { "thumb", "link" }) {
				if (item.has(key)) {
					item.put(key, base + "img/" + item.getString(key));
				}
			}
			if (item.has("file")) {
				item.put("file", base + "mp3/" + item.getString("file") + "?n=" + item.remove("repeat"));
				item.getJSONObject("ads").put("img", base + "img/" + item.getJSONObject("ads").getString("img"));
			}
			page.put(item);
		}
		if (page.length() > 0) {
			// the list screen shows all entries but the last: the last one marks the page's end
			page.put(new JSONObject().put("id", "0").put("title", "").put("summary", "").put("file", ""));
		}
		JSONObject answer = list("list", base + "item.xm?s=" + s + "&id=", page);
		paging(answer, base + "list.xm?s=" + s, f, size, all.length());
		if (f == 0) {
			answer.put("promotion", account.data.getJSONObject("promotion"));
		}
		return answer;
	}

	private JSONObject contentItem(String s, String id, String base) {
		JSONObject service = service(s);
		JSONObject item = content.optJSONArray(s) == null ? null : find(content.getJSONArray(s), id);
		if (service == null || item == null) {
			return envelope("error").put("message", message("Nội dung này không còn nữa.", action("aNON", "")));
		}
		String type = service.getString("type");
		if ("SMS".equals(type)) {
			JSONObject answer = envelope("sms");
			answer.getJSONObject("data").put("item", new JSONArray().put(new JSONObject().put("sms", item.getString("sms"))));
			return answer;
		}
		if ("MP3".equals(type) || "IMG".equals(type)) {
			if (!account.paid && !"0".equals(item.getString("price"))) {
				return account.buy(item, base + "item.xm?s=" + s + "&id=" + id);
			}
			return envelope("link").put("link", item.has("file") ? base + "mp3/" + item.getString("file") + "?n=" + item.getInt("repeat")
					: base + "img/" + item.getString("link"));
		}
		JSONObject answer = article(item.getString("title"), item.optString("info", ""));
		JSONArray parts = answer.getJSONObject("data").getJSONArray("content");
		JSONArray paragraphs = item.optJSONArray("content") == null ? new JSONArray().put(item.getString("summary")) : item.getJSONArray("content");
		for (Object p : paragraphs) {
			parts.put(p instanceof String ? new JSONObject().put("text", p) : new JSONObject().put("img", image(((JSONObject) p).getString("img"), base)));
		}
		return answer;
	}

	// ---- category tree

	private JSONObject categoryList(String id, String base) {
		JSONObject node = categories.optJSONObject(id == null ? "0" : id);
		if (node == null) {
			return null;
		}
		JSONArray items = new JSONArray();
		for (Object c : node.optJSONArray("children") == null ? new JSONArray() : node.getJSONArray("children")) {
			JSONObject child = categories.getJSONObject((String) c);
			JSONObject item = new JSONObject().put("id", c).put("title", child.getString("title")).put("info", child.optString("info", ""));
			if (child.has("avatar")) {
				item.put("avatar", base + "img/" + child.getString("avatar"));
			}
			if (child.has("group")) {
				item.put("group", child.getString("group"));
			}
			if (child.has("form")) {
				item.put("action", action("aFORM", base + "form.xm?node="));
			}
			items.put(item);
		}
		return list("list", base + "cat.xm?id=", items);
	}

	// ---- stocks

	/** The day's quote of a code: {price, change, volume}, computed from the code and the date. */
	String[] quote(String code) {
		JSONObject s = stocks.optJSONObject(code);
		if (s == null) {
			return null;
		}
		java.util.Random r = new java.util.Random(code.hashCode() * 31L + today().toEpochDay());
		double ref = s.getDouble("price");
		double change = Math.round(ref * (r.nextDouble() * 0.1 - 0.05) * 10) / 10.0;
		long volume = Math.round(s.getLong("volume") * (0.5 + r.nextDouble()) / 100) * 100;
		return new String[] { String.format(Locale.ROOT, "%.1f", ref + change), String.format(Locale.ROOT, "%+.1f", change), String.format(Locale.ROOT, "%,d", volume) };
	}

	/** StockListScreen's table for the codes in &stock= (separated by commas or spaces). */
	private JSONObject watchList(String codes) {
		JSONArray rows = new JSONArray().put(new JSONArray().put("Mã").put("Giá").put("+/-").put("KL"));
		for (String code : (codes == null ? "" : codes.toUpperCase()).split("[, ]+")) {
			if (code.isEmpty()) {
				continue;
			}
			String[] q = quote(code);
			JSONObject text = new JSONObject().put("content", q == null ? "Không có mã " + code
					: code + " - " + stocks.getJSONObject(code).getString("name") + "\nGiá: " + q[0] + " (" + q[1] + ")\nKhối lượng: " + q[2]
							+ "\nNgày: " + today().format(SHOWN));
			rows.put(q == null ? new JSONArray().put(code).put("-").put("-").put("-").put(text) : new JSONArray().put(code).put(q[0]).put(q[1]).put(q[2]).put(text));
		}
		JSONObject answer = envelope("stock");
		answer.getJSONObject("data").put("item", new JSONArray().put(new JSONObject().put("action", "aOFFLINE").put("data", rows)));
		return answer;
	}

	/** The stock search (a content list): codes starting with, or names containing, the text typed. */
	private JSONObject stockSearch(String text, String base) {
		String t = text == null ? "" : text.trim().toUpperCase();
		JSONArray items = new JSONArray();
		for (String code : new java.util.TreeSet<String>(stocks.keySet())) {
			if (code.startsWith("_") || t.isEmpty() || !(code.startsWith(t) || stocks.getJSONObject(code).getString("name").toUpperCase().contains(t))) {
				continue;
			}
			String[] q = quote(code);
			items.put(new JSONObject().put("id", code).put("title", code).put("info", stocks.getJSONObject(code).getString("name"))
					.put("summary", "Giá " + q[0] + " (" + q[1] + "), KL " + q[2]).put("link", base + "img/chart.png")
					.put("hit", q[1].startsWith("+") && !q[1].equals("+0.0") ? "1" : "0").put("price", q[0]).put("like", q[1]));
		}
		boolean found = items.length() > 0;
		if (found) {
			items.put(new JSONObject().put("id", "0").put("title", "").put("summary", ""));
		}
		JSONObject answer = list("stock", base + "ck.xm?a=chart&code=", items);
		return found ? answer : answer.put("message", message("Không tìm thấy mã cổ phiếu " + t, action("aNON", "")));
	}
}
