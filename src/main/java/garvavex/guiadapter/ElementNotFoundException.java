/*
 * Checked exception whose message is the name of the element concerned.
 */
package garvavex.guiadapter;

public class ElementNotFoundException extends Exception {
    public ElementNotFoundException(String elementName) {
        super(elementName);
    }
}
