/*
 * Pulls the "item" array out of a JSON object's "data" map into cities. If "data" or "item" is
 * missing, cities stays null. A parse error is printed and swallowed, so construction still
 * finishes.
 */
package unnamed;

public final class CityListParser {

    public JsonArray cities;

    private JsonObject dataNode;

    
    public CityListParser(JsonObject src) {
        try {
            // The assignment inside the condition stores dataNode even when it turns out to have
            // no "item".
            if (src.has("data") && (
                    this.dataNode = src.getMap("data")) != null
                    && this.dataNode.has("item")) {
                this.cities = this.dataNode.getList("item");

                final int size = this.cities.length();
                System.out.println(new StringBuffer().append("Number of tinhthanh: ").append(size).toString());
                for (int i = 0; i < size; i++) {
                    this.cities.getMap(i);
                }
            }
        }
        catch (AppException parseError) {
            System.out.println("ERROR parsing JSON Object");
            parseError.printStackTrace();
        }
    }
}
