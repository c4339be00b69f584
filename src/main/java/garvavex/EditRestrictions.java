package garvavex;

/**
 * Input restrictions of a text field: maximum length (-1 = unlimited), allowed characters
 * (null = any), an optional regular expression, mandatory input and lazy synchronization.
 * Instances are immutable; {@link #restrict(EditRestrictions)} combines two of them.
 */
public class EditRestrictions {

    private final int maxLength;
    private final String charSet;
    private final String regExp;
    private final boolean mandatory;
    private final boolean lazySync;

    /**
     * @param maxLength maximum number of characters, a value of 0 or below means unlimited
     * @param charSet allowed characters, null for any
     * @param lazySync true: the field is synchronized on leaving it only
     */
    public EditRestrictions(int maxLength, String charSet, boolean lazySync) {
        // This form has no regular expression and no mandatory input.
        this(maxLength, charSet, null, false, lazySync);
    }

    /**
     * @param maxLength maximum number of characters, a value of 0 or below means unlimited
     * @param charSet allowed characters, null for any
     * @param regExp regular expression the input must match, null for none
     * @param mandatory true: input is required
     * @param lazySync true: the field is synchronized on leaving it only
     */
    public EditRestrictions(int maxLength, String charSet, String regExp, boolean mandatory, boolean lazySync) {
        // Any value of 0 or below is stored as -1, so "unlimited" has exactly one value from here
        // on, and restrict and getMaxLength can test for it with <= 0.
        this.maxLength = maxLength > 0 ? maxLength : -1;
        this.charSet = charSet;
        this.regExp = regExp;
        this.mandatory = mandatory;
        this.lazySync = lazySync;
    }

    /**
     * Combines these (more special) restrictions with inherited ones: the smaller positive maximum
     * length, this character set or else the other one, this regular expression or else the other
     * one, mandatory and lazy sync if either says so.
     *
     * @param other inherited restrictions, may be null
     * @return the combined restrictions
     */
    public EditRestrictions restrict(EditRestrictions other) {
        // Without inherited restrictions this instance itself is returned, not a copy.
        if (other == null)
            return this;
        int length = maxLength;
        // A positive own limit wins unless the other one is smaller and positive. Examples: 10 and
        // 5 give 5, -1 and 20 give 20, 10 and -1 give 10, and -1 and -1 stay -1.
        if (length <= 0 || (other.maxLength > 0 && other.maxLength < length))
            length = other.maxLength;
        return new EditRestrictions(length, charSet != null ? charSet : other.charSet,
            regExp != null ? regExp : other.regExp, mandatory || other.mandatory, lazySync || other.lazySync);
    }

    /** @return maximum number of characters, -1 for unlimited */
    public int getMaxLength() {
        return maxLength;
    }

    /** @return allowed characters, null for any */
    public String getCharSet() {
        return charSet;
    }

    /** @return regular expression the input must match, null for none */
    public String getRegExp() {
        return regExp;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isLazySync() {
        return lazySync;
    }
}
