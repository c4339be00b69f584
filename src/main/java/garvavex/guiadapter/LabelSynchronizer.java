/*
 * Shows a model value as read-only text on a JLabel: dates go through GUIItemFactory.formatDate
 * with the descriptor's format, BigDecimals through BigDecimalFormatter, other values through
 * toString, and null clears the text. Input handling is reduced to marking it accepted.
 */
package garvavex.guiadapter;

import garvavex.domain.DomainObjectReference;

import java.math.BigDecimal;
import java.util.Date;

import javax.swing.JLabel;

/** allows output of some values to JLabels */
public class LabelSynchronizer extends FieldSynchronizer {

    public LabelSynchronizer(DomainObjectReference reference, String propertyName, JLabel comp) {
        super(reference, propertyName, comp);
        // Keeps the label enabled so Swing does not paint its text greyed out.
        comp.setEnabled(true);
        // A label yields no input that could fail validation, so it starts out valid.
        inputState = InputState.valid;
        // The text stays empty until the first model2gui call fills it.
        comp.setText(null);
    }

    public LabelSynchronizer(ConnectionReplication replication, LabelSynchronizer prototype) {
        super(replication, prototype);
        inputState = InputState.valid;
        ((JLabel) comp).setText(null);
    }

    @Override
    public LabelSynchronizer replicate(ConnectionReplication replication) {
        return new LabelSynchronizer(replication, this);
    }

    @Override
    public InputState gui2model(SynchronizerI.GUI2ModelOperation operation) {
        return markInputAccepted();
    }

    @Override
    public Object model2gui(Object modelValue) {
        String displayValue = null;
        if (modelValue instanceof Date)
            displayValue = GUIItemFactory.formatDate(modelValue, desc.format);
        else if (modelValue instanceof BigDecimal)
            displayValue = (new BigDecimalFormatter((BigDecimal) modelValue)).toString();
        else if (modelValue != null)
            displayValue = modelValue.toString();
        ((JLabel) comp).setText(displayValue);
        // Returns the model value itself, not the formatted display string.
        return modelValue;
    }

    @Override
    public void setEditable(boolean editable) {/* editable flag does not apply to JLabels */
    }

    @Override
    protected boolean fieldEnabled() {
        return false; // labels accept no input
    }

    @Override
    protected Object rawInputValue() {
        throw new UnsupportedOperationException();
    }
}
