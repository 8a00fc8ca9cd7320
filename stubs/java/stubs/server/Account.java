/*
 * Stand-in for the portal's account and billing (see StubServer): the account check at start (acc.php),
 * the account page and its update (acc.xm), the activation (activate.php) and the purchase prompt of
 * paid downloads. Name and birthday are kept in memory; registration and payment are set only by a
 * test (StubServer.setRegistered / setPaid): no SMS registers or pays anything here.
 */
package stubs.server;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class Account {

	final JSONObject data;
	volatile boolean registered, paid;
	private String name, birth;
	private LocalDate regDay;
	private boolean regDayAnnounced;

	Account(JSONObject data) {
		this.data = data;
		name = data.getString("name");
		birth = data.getString("birth");
	}

	synchronized void setRegistered(boolean on) {
		if (on && !registered) {
			regDay = Answers.today();
			regDayAnnounced = false;
		}
		registered = on;
	}

	/** "Not registered yet": DownloadScreen passes data (an ActionInfo) on as "tryreg"; its action sends the SMS. */
	JSONObject tryRegister() {
		JSONObject r = data.getJSONObject("register");
		return new JSONObject().put("type", "tryreg").put("data", Answers.message(r.getString("message"), Answers.action("aREG", r.getString("sms"))));
	}

	/** acc.php: registration, then once the new registration day, else the advert (or an update notice) and the promotion. */
	synchronized JSONObject check(String version, String latest, String base) {
		if (!registered) {
			return tryRegister();
		}
		if (!regDayAnnounced) {
			regDayAnnounced = true;
			JSONObject answer = Answers.envelope("newdate");
			answer.getJSONObject("data").put("item", new JSONArray().put(regDay.format(Answers.SHOWN)));
			return answer;
		}
		JSONObject answer = Answers.envelope("acc").put("promotion", data.getJSONObject("promotion"));
		if (older(version, latest)) {
			JSONObject u = data.getJSONObject("update");
			return answer.put("message", Answers.message(String.format(u.getString("message"), latest), Answers.action("aWEB", base + u.getString("url"))));
		}
		JSONObject ads = new JSONObject(data.getJSONObject("ads").toMap());
		return answer.put("ads", ads.put("img", base + "img/" + ads.getString("img")));
	}

	private static boolean older(String version, String latest) {
		String[] a = (version == null ? "0" : version).split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Answers.num(a[i], 0) : 0, y = i < b.length ? Answers.num(b[i], 0) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	/** acc.xm?a=accinfo: the account as Account (the app's class) reads it. */
	synchronized JSONObject info(boolean envelope) {
		JSONObject d = new JSONObject().put("name", name).put("birth", birth).put("phone", data.getString("phone")).put("email", data.getString("email"))
				.put("balance", data.getString(paid ? "balance_paid" : "balance")).put("sub_balance", data.getString(paid ? "sub_balance_paid" : "sub_balance"))
				.put("charge_sms", data.getString("charge_sms")).put("give_sms", data.getString("give_sms")).put("reg_sms", data.getString("reg_sms"))
				.put("services", data.getJSONArray("services"));
		return envelope ? new JSONObject().put("type", "acc").put("data", d) : d;
	}

	/** acc.xm?a=update&name=Nguyen_Van_A&birth=01011990: keeps the new name and birthday (dd-MM-yyyy). */
	synchronized JSONObject update(String newName, String newBirth) {
		String error = null;
		if (newName != null && !newName.replace('_', ' ').trim().isEmpty()) {
			name = newName.replace('_', ' ').trim();
		}
		if (newBirth != null && !newBirth.isEmpty()) {
			String digits = newBirth.replace("-", "");
			try {
				String b = digits.substring(0, 2) + "-" + digits.substring(2, 4) + "-" + digits.substring(4);
				if (digits.length() != 8 || LocalDate.parse(b, Answers.DMY).isAfter(Answers.today())) {
					throw new DateTimeParseException("bad date", digits, 0);
				}
				birth = b;
			} catch (RuntimeException e) {
				error = "Ngày sinh không hợp lệ: " + newBirth;
			}
		}
		JSONObject answer = info(true);
		return error == null ? answer : answer.put("message", Answers.message(error, Answers.action("aNON", "")));
	}

	/** activate.php: asks to send the activation SMS (the app's ActivateThread sends it). */
	JSONObject activate() {
		JSONObject a = data.getJSONObject("activate");
		return Answers.envelope("activate").put("message", Answers.message(a.getString("message"), Answers.action("aACT", a.getString("sms"))));
	}

	/** A paid download while unpaid: the price and the SMS that buys it (then downloads from url). */
	JSONObject buy(JSONObject item, String url) {
		JSONObject b = data.getJSONObject("buy");
		String sms = String.format(b.getString("sms"), item.getString("id"));
		JSONObject m = Answers.message(String.format(b.getString("message"), item.getString("title"), String.format(Locale.ROOT, "%,d", item.getInt("price")).replace(',', '.'), item.getString("id")),
				Answers.action("aSMS", sms));
		m.put("menu", new JSONArray().put(new JSONObject().put("title", "Mua và tải về").put("action", Answers.action("aSMS", sms).put("exUrl", url)))
				.put(new JSONObject().put("title", "Để sau").put("action", Answers.action("aNON", ""))));
		return Answers.envelope("buy").put("message", m);
	}
}
