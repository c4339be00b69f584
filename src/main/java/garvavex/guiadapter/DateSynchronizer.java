/*
 * Binds a text field to a date property: typed text is parsed into a Date, model dates are
 * formatted back for display, and keystrokes are restricted when no format is set. parseDateString
 * tries the descriptor's format first and then a fixed list of fallback patterns, each parsed
 * strictly. When the descriptor asks for assistance, both constructors attach a DateAssistent,
 * which can push a chosen date back through setAssistenceValue.
 */
package garvavex.guiadapter;

import garvavex.EditRestrictions;
import garvavex.domain.DomainObjectReference;
import garvavex.guiadapter.assist.date.DateAssistent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTextField;

public class DateSynchronizer extends StringSynchronizer {
    public static final String defaultOutFormat = "dd.MM.yyyy";
    /**
     * Fallback patterns are tried in this order after the configured format, and the first that
     * parses wins.
     */
    private static final String defaultInFormats[] = { "dd.MM.yy", "dd.MM.yyyy", "yy-MM-dd", "yyyy-MM-dd", "yy/MM/dd", "yyyy/MM/dd" };
    public static final String CHARSET = "0123456789.";

    public DateSynchronizer(DomainObjectReference object, String propertyName, JTextField comp) {
        super(object, propertyName, comp);
        if (desc.assisted != null) new DateAssistent(this);
    }
    public DateSynchronizer(ConnectionReplication replication, DateSynchronizer prototype) {
        super(replication, prototype);
        if (desc.assisted != null) new DateAssistent(this);
    }
    
    @Override
    public DateSynchronizer replicate(final ConnectionReplication replication) {
        return new DateSynchronizer(replication, this);
    }

    @Override
    protected Object guiInput2ModelInput(Object guiInput) throws ValidationException {
        final String guiStringInput = (String) super.guiInput2ModelInput(guiInput);
        // Blank text maps to null rather than to a validation error.
        if (guiStringInput == null || guiStringInput.length() == 0) return null;

        final Object o = parseDateString(guiStringInput, desc.format);
        if (o != null) return o;
        
        // Text that no pattern accepts is reported as validation.illegal.input with the raw input.
        constraintViolationException("validation.illegal.input", null, guiStringInput);
        return null;
    }
    
    public static Date parseDateString(String guiInput, String defaultFormat) {
        String guiStringInput = guiInput.trim();
        if (guiStringInput == null || guiStringInput.length() == 0) return null;
        
        // Because matches needs the whole string, any input ending in a dot qualifies, so 12.05.
        // becomes 12.05. followed by the current year.
        if (guiStringInput.matches(".*\\.*\\.")) { // common case: dd.MM. --> dd.MM.yyyy
            guiStringInput += Calendar.getInstance().get(Calendar.YEAR);
        }
        
        if (defaultFormat != null) {
            try {
                final SimpleDateFormat dateFormatter = new SimpleDateFormat(defaultFormat);
                // Non-lenient parsing rejects impossible dates such as 31.02.2024 instead of
                // rolling them over.
                dateFormatter.setLenient(false);
                return dateFormatter.parse(guiStringInput);
            }
            catch (ParseException e) { }
        }
        for (String format : defaultInFormats) {
            try {
                final SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
                dateFormatter.setLenient(false);
                return dateFormatter.parse(guiStringInput);
            }
            catch (ParseException e) { }
        }
        
        return null;
    }
    
    public void setAssistenceValue(final Date assistenceValue) {
        setText(modelOutput2GuiOutput(assistenceValue).toString());
        synchronizeDirectly(comp);
    }

    @Override
    protected Object modelOutput2GuiOutput(final Object modelOutput) {
        return GUIItemFactory.formatDate(modelOutput, desc.format);
    }

    @Override
    protected EditRestrictions assembleEditRestrictions() {
        // Keystrokes are limited to digits and dots only when no format is configured; with a
        // format this level adds no character limit, and the result is combined with the
        // superclass restrictions.
        final String allowedChars = desc.format == null ? CHARSET : null;
        final EditRestrictions constraints = new EditRestrictions(maxLength(), allowedChars, desc.lazySync);
        return constraints.restrict(super.assembleEditRestrictions());
    }
}
