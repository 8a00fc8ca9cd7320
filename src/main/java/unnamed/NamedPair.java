/*
 * Holds a code together with its display name as two public fields.
 */
package unnamed;

public final class NamedPair {

    public String code;
    public String name;

    public NamedPair(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
