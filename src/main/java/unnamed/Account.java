package unnamed;

public final class Account {

    private JsonObject data;
    public JsonArray services;

    /**
     * Accepts either a wrapper holding a "data" object or the account object itself. If reading
     * "data" or "services" fails, the root is used and services stays null.
     */
    public Account(JsonObject root) {
        try {
            data = root.has("data") ? root.getObject("data") : root;
            if (data.has("services")) {
                services = data.getArray("services");
            }
        } catch (AppException e) {
            data = root;
        }
    }

    /**
     * Null for JSON null values and for any lookup error, so every getter below can return null.
     */
    private String value(String key) {
        try {
            return data.isNull(key) ? null : data.getString(key);
        } catch (AppException e) {
            return null;
        }
    }

    public String getFullName() {
        return value("name");
    }

    public String getEmail() {
        return value("email");
    }

    public String getBalance() {
        return value("balance");
    }

    public String getSubBalance() {
        return value("sub_balance");
    }

    public String getGiveSms() {
        return value("give_sms");
    }

    public String getChargeSms() {
        return value("charge_sms");
    }

    public String getRegSms() {
        return value("reg_sms");
    }

    public String getBirthday() {
        return value("birth");
    }

    public String getPhone() {
        return value("phone");
    }
}
