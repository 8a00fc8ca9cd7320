/*
 * Stand-in for the portal's lottery service (xs.xm, see StubServer): the lottery menu and region lists,
 * the provinces drawing on a weekday, the results (XSKQ) of a province on a date, number tips (SS) from
 * the last seven draws, the dream book (SM) and the help text (CONTENT). Draw dates follow each
 * province's weekdays up to today; the numbers are computed from the province and the date, so they
 * stay the same for a given draw.
 */
package stubs.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class Lottery {

	private static final String[] DAYS = { "", "Chủ nhật", "Thứ hai", "Thứ ba", "Thứ tư", "Thứ năm", "Thứ sáu", "Thứ bảy" };

	private final JSONObject data;

	Lottery(JSONObject data) {
		this.data = data;
	}

	JSONObject answer(Map<String, String> q, String base) {
		String a = String.valueOf(q.get("a"));
		String id = q.get("id");
		switch (a) {
		case "menu":
			return page(data.getJSONArray("menu"), base + "xs.xm?a=cate&id=", base + "xs.xm?a=menu", null, q);
		case "cate":
			return category(Answers.find(data.getJSONArray("menu"), id), q, base);
		case "regions":
			return page(data.getJSONArray("regions"), base + "xs.xm?a=region&id=", base + "xs.xm?a=regions", null, q);
		case "region":
			return page(provinces(id, 0), base + "xs.xm?a=region&id=", base + "xs.xm?a=region&id=" + id, base + "form.xm?name=kq&p=", q);
		case "day":
			int day = Answers.num(q.get("date"), 1);
			return page(provinces(null, day), base + "xs.xm?a=kq&id=", base + "xs.xm?a=day&date=" + day, base + "xs.xm?a=kq&wd=" + day + "&p=", q);
		case "kq":
			return results(q.get("p"), date(q.get("date")), Answers.num(q.get("wd"), 0), base);
		case "ss":
			return tips(Answers.find(data.getJSONArray("provinces"), q.get("p")));
		case "sm":
			return dream(q.get("q"));
		default:
			return null;
		}
	}

	/** A page (&f=) of a list of entries {id, title, info}; actionUrl: entries open that URL + id. */
	private static JSONObject page(JSONArray all, String url, String pageUrl, String actionUrl, Map<String, String> q) {
		int size = Answers.pageSize(q, false);
		int f = Math.max(0, Math.min(Answers.num(q.get("f"), 0), all.length() - 1));
		JSONArray items = new JSONArray();
		for (int i = f; i < Math.min(f + size, all.length()); i++) {
			JSONObject e = all.getJSONObject(i);
			JSONObject item = new JSONObject().put("id", e.getString("id")).put("title", e.getString("title")).put("info", e.optString("info", ""));
			if (actionUrl != null) {
				item.put("action", Answers.action("aURL", actionUrl));
			}
			items.put(item);
		}
		JSONObject answer = Answers.list("list", url, items);
		Answers.paging(answer, pageUrl, f, size, all.length());
		return answer;
	}

	/** The provinces of a region, or those drawing on a weekday (1 = Chủ nhật ... 7 = Thứ bảy), with their draw days as info. */
	private JSONArray provinces(String region, int weekday) {
		JSONArray r = new JSONArray();
		for (Object o : data.getJSONArray("provinces")) {
			JSONObject p = (JSONObject) o;
			StringBuilder days = new StringBuilder("Quay");
			for (Object d : p.getJSONArray("days")) {
				days.append(days.length() > 4 ? ", " : " ").append(DAYS[(Integer) d]);
			}
			if ((region == null || region.equals(p.getString("region"))) && (weekday == 0 || drawsOn(p, weekday))) {
				r.put(new JSONObject().put("id", p.getString("id")).put("title", p.getString("title")).put("info", days.toString()));
			}
		}
		return r;
	}

	/** A lottery menu entry: a region's province list, or the SS, SM or CONTENT answer. */
	private JSONObject category(JSONObject entry, Map<String, String> q, String base) {
		if (entry == null) {
			return null;
		}
		String type = entry.optString("type", "");
		if (entry.has("region")) {
			return page(provinces(entry.getString("region"), 0), base + "xs.xm?a=kq&id=", base + "xs.xm?a=cate&id=" + entry.getString("id"),
					base + "xs.xm?a=kq&p=", q);
		}
		JSONObject answer = Answers.envelope(type);
		JSONObject d = answer.getJSONObject("data");
		if ("SS".equals(type)) {
			JSONArray list = new JSONArray();
			for (Object o : data.getJSONArray("provinces")) {
				list.put(new JSONObject().put("id", ((JSONObject) o).getString("id")).put("title", ((JSONObject) o).getString("title")));
			}
			answer.put("url", base + "xs.xm?a=ss&p=");
			d.put("intro", entry.getString("intro")).put("item", list);
		} else if ("SM".equals(type)) {
			answer.put("url", base + "xs.xm?a=sm&q=%NUM%");
			d.put("intro", entry.getString("intro")).put("value", entry.getString("value"));
		} else {
			d.put("item", new JSONArray().put(new JSONObject().put("text", entry.getString("text"))));
		}
		return answer;
	}

	static int weekday(LocalDate d) {
		return d.getDayOfWeek().getValue() % 7 + 1;
	}

	private static boolean drawsOn(JSONObject province, int weekday) {
		for (Object d : province.getJSONArray("days")) {
			if ((Integer) d == weekday) {
				return true;
			}
		}
		return false;
	}

	/** The province's last draw on or before the date (on that weekday when one is given and it draws then). */
	static LocalDate lastDraw(JSONObject p, LocalDate onOrBefore, int weekday) {
		boolean onDay = weekday > 0 && drawsOn(p, weekday);
		for (int i = 0; i < 7; i++) {
			LocalDate d = onOrBefore.minusDays(i);
			if (onDay ? weekday(d) == weekday : drawsOn(p, weekday(d))) {
				return d;
			}
		}
		return onOrBefore;
	}

	private static LocalDate date(String dmy) {
		try {
			LocalDate d = LocalDate.parse(dmy, Answers.DMY);
			return d.isAfter(Answers.today()) ? Answers.today() : d;
		} catch (RuntimeException e) {
			return Answers.today();
		}
	}

	/** The draw's numbers: rows [prize, "n - n - ..."]. */
	List<String[]> numbers(JSONObject p, LocalDate day) {
		Random r = new Random(p.getString("id").hashCode() * 1000003L + day.toEpochDay());
		List<String[]> rows = new ArrayList<String[]>();
		for (Object o : data.getJSONObject("prizes").getJSONArray(p.getString("region"))) {
			JSONArray prize = (JSONArray) o;
			int digits = prize.getInt(2);
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < prize.getInt(1); i++) {
				s.append(i > 0 ? " - " : "").append(String.format(Locale.ROOT, "%0" + digits + "d", r.nextInt((int) Math.pow(10, digits))));
			}
			rows.add(new String[] { prize.getString(0), s.toString() });
		}
		return rows;
	}

	static String shown(LocalDate d) {
		return DAYS[weekday(d)] + ", " + d.format(Answers.SHOWN);
	}

	/** XSKQ: the results table of a province's draw, ◄ ► to the draw before and after. */
	private JSONObject results(String id, LocalDate date, int weekday, String base) {
		JSONObject p = Answers.find(data.getJSONArray("provinces"), id);
		if (p == null) {
			return null;
		}
		LocalDate day = lastDraw(p, date, weekday);
		JSONArray content = new JSONArray();
		for (String[] row : numbers(p, day)) {
			content.put(new JSONArray().put(row[0]).put(row[1]));
		}
		JSONObject answer = Answers.envelope("result");
		JSONObject d = answer.getJSONObject("data").put("type", "XSKQ").put("title", "XS " + p.getString("title")).put("info", shown(day)).put("content", content);
		String url = base + "xs.xm?a=kq&p=" + id + "&date=";
		d.put("action_left", Answers.action("aPAGE", url + lastDraw(p, day.minusDays(1), 0).format(Answers.DMY)));
		LocalDate next = nextDraw(p, day);
		if (next != null) {
			d.put("action_right", Answers.action("aPAGE", url + next.format(Answers.DMY)));
		}
		return answer;
	}

	static LocalDate nextDraw(JSONObject p, LocalDate day) {
		for (int i = 1; i <= 7; i++) {
			LocalDate d = day.plusDays(i);
			if (drawsOn(p, weekday(d))) {
				return d.isAfter(Answers.today()) ? null : d;
			}
		}
		return null;
	}

	/** Soi số: the two-digit endings that came most often, and those that did not come, in the last seven draws. */
	private JSONObject tips(JSONObject p) {
		if (p == null) {
			return null;
		}
		int[] count = new int[100];
		LocalDate day = lastDraw(p, Answers.today(), 0);
		LocalDate first = day;
		for (int i = 0; i < 7; i++, day = lastDraw(p, day.minusDays(1), 0)) {
			first = day;
			for (String[] row : numbers(p, day)) {
				for (String n : row[1].split(" - ")) {
					count[Integer.parseInt(n.substring(n.length() - 2))]++;
				}
			}
		}
		StringBuilder often = new StringBuilder("Cặp số về nhiều nhất:");
		for (int k = 0; k < 5; k++) {
			int best = 0;
			for (int n = 1; n < 100; n++) {
				best = count[n] > count[best] ? n : best;
			}
			often.append(k > 0 ? "," : "").append(String.format(Locale.ROOT, " %02d (%d lần)", best, count[best]));
			count[best] = -1;
		}
		StringBuilder missing = new StringBuilder("Cặp số chưa về:");
		for (int n = 0, k = 0; n < 100 && k < 10; n++) {
			if (count[n] == 0) {
				missing.append(k++ > 0 ? "," : "").append(String.format(Locale.ROOT, " %02d", n));
			}
		}
		return Answers.article("Soi số " + p.getString("title"), "7 kỳ, từ " + first.format(Answers.SHOWN),
				often.toString(), missing.toString());
	}

	/** Sổ mơ: the meaning and numbers of the first dream whose keyword is in the text, else numbers from the text. */
	private JSONObject dream(String text) {
		String t = text == null ? "" : text.trim().toLowerCase(new Locale("vi"));
		for (Object o : data.getJSONArray("dreams")) {
			JSONObject d = (JSONObject) o;
			for (Object key : d.getJSONArray("keys")) {
				if (t.contains((String) key)) {
					return Answers.article("Mơ thấy " + t, "Sổ mơ", d.getString("meaning"), "Số tương ứng: " + d.getString("numbers"));
				}
			}
		}
		int h = Math.abs(t.hashCode());
		return Answers.article("Mơ thấy " + t, "Sổ mơ", "Sổ mơ chưa có giấc mơ này.", String.format(Locale.ROOT, "Số gợi ý: %02d - %02d", h % 100, h / 100 % 100));
	}

	/** The results as a server form (XSO provinces): labels, and actions to the draws before and after. */
	JSONObject resultForm(String id, String dmy, String base) {
		JSONObject p = Answers.find(data.getJSONArray("provinces"), id == null ? "1" : id);
		if (p == null) {
			return null;
		}
		LocalDate day = lastDraw(p, date(dmy), 0);
		JSONArray items = new JSONArray().put(Forms.label("Kết quả xổ số " + p.getString("title"), true)).put(Forms.label(shown(day), true));
		for (String[] row : numbers(p, day)) {
			items.put(Forms.label(row[0] + ": " + row[1], false));
		}
		items.put(new JSONObject().put("type", "action").put("title", "<< Kỳ trước").put("action", lastDraw(p, day.minusDays(1), 0).format(Answers.DMY)).put("screen", "1"));
		LocalDate next = nextDraw(p, day);
		if (next != null) {
			items.put(new JSONObject().put("type", "action").put("title", "Kỳ sau >>").put("action", next.format(Answers.DMY)).put("screen", "1"));
		}
		return Answers.list("form", base + "form.xm?name=kq&p=" + p.getString("id"), items);
	}
}
