package garvavex.guiadapter;

import garvavex.domain.DomainObjectReference;

import javax.swing.JTextField;

/** Synchronizer subclass that adds support for 63 bit signed domain model integers.
 * <p>
 * Input of "-" is allowed, if the annotation for the domain model values does not contain a
 * minimum value that rules out negative values. An empty input is taken as a null-value. */
public class LongSynchronizer extends IntegerSynchronizer {

    public LongSynchronizer(DomainObjectReference reference, String propertyName, JTextField comp) {
        super(reference, propertyName, comp);
    }

    public LongSynchronizer(ConnectionReplication replication, LongSynchronizer prototype) {
        super(replication, prototype);
    }

    @Override
    public LongSynchronizer replicate(ConnectionReplication replication) {
        return new LongSynchronizer(replication, this);
    }

    @Override
    @SuppressWarnings("boxing")
    protected Object guiInput2ModelInput(Object guiInput) throws ValidationException {
        try {
            String guiStringInput = (String) guiInput;
            // Empty input becomes null. Values outside the long range raise NumberFormatException,
            // reported as validation.number.format.
            return guiStringInput.length() > 0 ? Long.valueOf(guiStringInput) : null;
        } catch (NumberFormatException nfx) {
            constraintViolationException("validation.number.format", null, nfx.getMessage());
            return null;
        }
    }

    @Override
    protected int maxDigits() {
        // 19 is the digit count of Long.MAX_VALUE (9223372036854775807), so the full positive long
        // range fits without a sign.
        return 19;
    }
}
