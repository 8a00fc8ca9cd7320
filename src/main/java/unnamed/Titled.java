/*
 * Interface for objects that give a display text through getText.
 */
package unnamed;

public interface Titled {

    String getText();
}
