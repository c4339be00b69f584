/*
 * Adapts a date combo box to a model property through SelectionSynchronizer, unwrapping the date
 * held by GUIItemFactory.DateItem entries; replicate copies it for another connection via the
 * prototype constructor.
 */
package garvavex.guiadapter;

import garvavex.domain.DomainObjectReference;

import javax.swing.JComboBox;

public class DateSelectionSynchronizer extends SelectionSynchronizer {

    public DateSelectionSynchronizer(DomainObjectReference object, String propertyName, JComboBox comp) {
        super(object, propertyName, comp);
    }
    
    public DateSelectionSynchronizer(ConnectionReplication replication, DateSelectionSynchronizer prototype) {
        super(replication, prototype);
    }
    
    @Override
    public DateSelectionSynchronizer replicate(final ConnectionReplication replication) {
        return new DateSelectionSynchronizer(replication, this);
    }

    @Override
    protected Object guiItem2modelItem(final Object item) {
        // Any other item type goes to the superclass conversion unchanged.
        return item instanceof GUIItemFactory.DateItem
            ? ((GUIItemFactory.DateItem) item).getValue()
            : super.guiItem2modelItem(item);
    }
}
