package garvavex.guiadapter;

import garvavex.EditRestrictions;
import garvavex.domain.DomainObjectReference;
import garvavex.util.AnnotationHelper;

import javax.swing.JTextField;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

/** Synchronizer that adds restriction support to StringSynchronizer for integer data.
 * <p>
 * Input of "-" is allowed, if the annotation for the domain model values does not contain a
 * minimum value that rules out negative values. An empty input is taken as a null-value. */
public class IntegerSynchronizer extends StringSynchronizer {
    /** default minimum for non-negative integers */
    public static final long DEFAULT_MINVAL = 0L;

    /** default maximum for 63-bit non-negative integers */
    public static final long DEFAULT_MAXVAL = Long.MAX_VALUE;

    /** default maximum number of digits */
    public static final int MAX_DIGITS = 10;

    /** allowed chars in base version of this Synchronizer */
    public static final String CHARSET = "0123456789";

    /** minimum value a field may represent; negative integers allowed */
    protected long minValue = DEFAULT_MINVAL;

    /** maximum value a field may represent; defaults to Long.MAX_VALUE */
    protected long maxValue = DEFAULT_MAXVAL;

    public IntegerSynchronizer(DomainObjectReference reference, String propertyName, JTextField comp) {
        super(reference, propertyName, comp);
    }

    public IntegerSynchronizer(ConnectionReplication replication, IntegerSynchronizer prototype) {
        super(replication, prototype);
        minValue = prototype.minValue;
        maxValue = prototype.maxValue;
    }

    @Override
    public IntegerSynchronizer replicate(ConnectionReplication replication) {
        return new IntegerSynchronizer(replication, this);
    }

    /** returns the maximum number of digits this field may accept */
    protected int maxDigits() {
        return MAX_DIGITS;
    }

    /**
     * Digits of maxValue plus one for the sign when negatives are allowed. Example: maxValue 9999
     * and minValue -5 give 5; the default Long.MAX_VALUE gives 19.
     */
    protected int maxLength() {
        int maxLength = countDigits(maxValue);
        if (minValue < 0)
            maxLength++;
        return maxLength;
    }

    /** number of characters of the decimal representation of value */
    private int countDigits(long value) {
        return String.valueOf(value).length();
    }

    @Override
    protected EditRestrictions assembleEditRestrictions() {
        // "-" is allowed only when minValue is below zero. The default minimum is 0, so negatives
        // need an @Min below zero.
        String charset = minValue < 0 ? "-" + CHARSET : CHARSET;
        // The length limit comes from maxDigits(), not maxLength().
        EditRestrictions constraints = new EditRestrictions(maxDigits(), charset, desc.lazySync);
        return constraints.restrict(super.assembleEditRestrictions());
    }

    @Override
    protected void installGetterConstraints() {
        super.installGetterConstraints();
        // A primitive getter cannot return null, so the field cannot be left empty.
        if (desc.getter.getReturnType().isPrimitive()) {
            desc.optional = false;
        }
        AnnotationHelper annoHelper = new AnnotationHelper(desc.getter);
        Min minConstraint = annoHelper.getAnnotation(Min.class);
        // @Min and @Max replace the defaults of 0 and Long.MAX_VALUE.
        if (minConstraint != null) {
            minValue = minConstraint.value();
        }
        Max maxConstraint = annoHelper.getAnnotation(Max.class);
        if (maxConstraint != null) {
            maxValue = maxConstraint.value();
        }
    }

    @Override
    @SuppressWarnings("boxing")
    protected Object guiInput2ModelInput(Object guiInput) throws ValidationException {
        try {
            String guiStringInput = (String) guiInput;
            // Empty input becomes null. A lone "-" or a value outside the int range raises
            // NumberFormatException, which is reported as validation.number.format.
            return guiStringInput.length() > 0 ? Integer.valueOf(guiStringInput) : null;
        } catch (NumberFormatException nfx) {
            constraintViolationException("validation.number.format", null, nfx.getMessage());
            return null;
        }
    }
}
