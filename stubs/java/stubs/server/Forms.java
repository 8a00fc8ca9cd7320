/*
 * Stand-in for the portal's server forms (form.xm, see StubServer), as DynamicFormScreen shows them:
 * form.xm?name=NAME (or ?node=ID for a category leaf) gives the first page from forms.json; the
 * submitted fields come back as &param1=...&paramN= and the next page is computed from them
 * (a leaf with a price answers, while the account is unpaid, the purchase prompt: a message with a menu):
 * tuvi (name, gender, birthday → year sign, star sign, lucky number; "today"; one zodiac animal),
 * love (two names → a match score) and kq (lottery results by date, see Lottery).
 */
package stubs.server;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Forms {

	private final Answers answers;

	Forms(Answers answers) {
		this.answers = answers;
	}

	static JSONObject label(String text, boolean centered) {
		JSONObject o = new JSONObject().put("type", "label").put("title", text);
		return centered ? o.put("align", "c") : o;
	}

	JSONObject answer(Map<String, String> q, String base) {
		String name = q.get("name");
		if (q.containsKey("node")) {
			JSONObject node = answers.categories.optJSONObject(q.get("node"));
			name = node == null ? null : node.optString("form", null);
			if (node != null && node.has("price") && !answers.account.paid) {
				return answers.account.buy(new JSONObject(node.toMap()).put("id", q.get("node")), base + "form.xm?node=" + q.get("node"));
			}
		}
		if ("kq".equals(name)) {
			return answers.lottery.resultForm(q.get("p"), q.get("param1"), base);
		}
		JSONObject form = name == null ? null : answers.forms.optJSONObject(name);
		if (form == null) {
			return null;
		}
		String p1 = q.get("param1"), p2 = q.get("param2"), p3 = q.get("param3");
		JSONArray items;
		if ("tuvi".equals(name) && p3 != null) {
			items = horoscope(form, p1, "1".equals(p2), p3);
		} else if ("tuvi".equals(name) && "today".equals(p1)) {
			items = today(form);
		} else if ("tuvi".equals(name) && p1 != null && p1.matches("\\d+") && Integer.parseInt(p1) < 12) {
			items = animal(form, Integer.parseInt(p1));
		} else if ("love".equals(name) && p2 != null) {
			items = love(form, p1, p2);
		} else {
			items = firstPage(form, base);
		}
		return Answers.list("form", base + "form.xm?name=" + name, items);
	}

	private static JSONArray firstPage(JSONObject form, String base) {
		JSONArray items = new JSONArray();
		for (Object o : form.getJSONArray("items")) {
			JSONObject item = new JSONObject(((JSONObject) o).toMap());
			JSONObject picture = "image".equals(item.getString("type")) ? item.getJSONObject("title") : item.optJSONObject("avatar");
			if (picture != null) {
				picture.put("src", base + "img/" + picture.getString("src"));
			}
			items.put(item);
		}
		return items;
	}

	/** The horoscope of a name, gender and birthday (dd-MM-yyyy). */
	private static JSONArray horoscope(JSONObject form, String name, boolean male, String birth) {
		LocalDate b;
		try {
			b = LocalDate.parse(birth, Answers.DMY);
		} catch (RuntimeException e) {
			return new JSONArray().put(label("Ngày sinh không hợp lệ: " + birth, true));
		}
		JSONArray signs = form.getJSONArray("signs");
		JSONArray sign = signs.getJSONArray(b.getDayOfMonth() >= signs.getJSONArray(b.getMonthValue() - 1).getInt(0) ? b.getMonthValue() - 1 : (b.getMonthValue() + 10) % 12);
		String animal = form.getJSONArray("animals").getString(Math.floorMod(b.getYear() - 4, 12));
		int lucky = 1 + (b.getDayOfMonth() * 1000000 + b.getMonthValue() * 10000 + b.getYear() - 1) % 9;
		return new JSONArray().put(label("Tử vi của " + (name == null || name.trim().isEmpty() ? "bạn" : name.trim()), true))
				.put(label((male ? "Nam" : "Nữ") + ", sinh ngày " + b.format(Answers.SHOWN), false))
				.put(label("Năm " + b.getYear() + ": " + form.getJSONArray("stems").getString(Math.floorMod(b.getYear() - 4, 10)) + " " + animal, false))
				.put(label("Cung hoàng đạo: " + sign.getString(1), false)).put(label("Số may mắn: " + lucky, false))
				.put(label(String.format(form.getString("animal_text"), animal), false))
				.put(new JSONObject().put("type", "action").put("title", "Tử vi hôm nay").put("action", "today").put("screen", "1"));
	}

	private static String dayText(JSONObject form, int animal) {
		JSONArray days = form.getJSONArray("days");
		return days.getString((int) ((animal * 7 + Answers.today().toEpochDay()) % days.length()));
	}

	private static JSONArray today(JSONObject form) {
		JSONArray items = new JSONArray().put(label("Tử vi ngày " + Answers.today().format(Answers.SHOWN), true));
		for (int i = 0; i < 12; i++) {
			items.put(label("Tuổi " + form.getJSONArray("animals").getString(i) + ": " + dayText(form, i), false));
		}
		return items;
	}

	private static JSONArray animal(JSONObject form, int i) {
		String animal = form.getJSONArray("animals").getString(i);
		StringBuilder years = new StringBuilder("Sinh năm:");
		for (int y = 1948 + i; y <= Answers.today().getYear(); y += 12) {
			years.append(y > 1948 + i ? ", " : " ").append(y);
		}
		return new JSONArray().put(label("Tuổi " + animal, true)).put(label(years.toString(), false))
				.put(label(String.format(form.getString("animal_text"), animal), false)).put(label("Hôm nay: " + dayText(form, i), false));
	}

	/** The match score of two names: the same for the same pair, in either order. */
	private static JSONArray love(JSONObject form, String a, String b) {
		String x = a == null ? "" : a.trim(), y = b.trim();
		String pair = x.toLowerCase(new Locale("vi")).compareTo(y.toLowerCase(new Locale("vi"))) < 0 ? x + "|" + y : y + "|" + x;
		int score = 50 + Math.abs(pair.toLowerCase(new Locale("vi")).hashCode() % 51);
		String verdict = "";
		for (Object o : form.getJSONArray("levels")) {
			if (score >= ((JSONArray) o).getInt(0)) {
				verdict = ((JSONArray) o).getString(1);
				break;
			}
		}
		return new JSONArray().put(label(x + " và " + y, true)).put(label("Độ hợp nhau: " + score + "%", true)).put(label(verdict, false));
	}
}
