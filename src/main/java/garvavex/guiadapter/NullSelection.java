package garvavex.guiadapter;

/** placeholder for views of null values during transitional states of selection changes */
public class NullSelection {

    /**
     * All instances are equal with a constant hash, so any NullSelection matches another in a
     * selection model.
     */
    public boolean equals(Object rhs) {
        return rhs instanceof NullSelection;
    }

    public int hashCode() {
        return 0;
    }

    public String toString() {
        return " "; // to take minimal space while being visible as a valid selection
    }
}
