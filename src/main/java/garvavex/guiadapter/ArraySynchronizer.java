/*
 * Synchronizes an array-valued property with a table, list or combo box. All rendering and
 * selection handling are inherited, and only the array content extraction is defined here.
 */
package garvavex.guiadapter;

import garvavex.domain.DomainObjectReference;

import javax.swing.JComponent;

public class ArraySynchronizer extends AbstractCollectionSynchronizer {

    public ArraySynchronizer(DomainObjectReference reference, String propertyName, JComponent comp, boolean singleSelection) {
        super(reference, propertyName, comp, singleSelection);
    }

    public ArraySynchronizer(ConnectionReplication replication, ArraySynchronizer prototype) {
        super(replication, prototype);
    }

    /**
     * The copy is built from the given replication and takes its settings from this prototype.
     */
    public ArraySynchronizer replicate(ConnectionReplication replication) {
     	return new ArraySynchronizer(replication, this);
    }

    protected Object[] getCollectionContent(Object rawModelValue) {
        Object [] result = (Object [])rawModelValue;
        // A null property yields an empty array, so rendering and `select` see zero elements
        // instead of null.
        return result != null ? result : new Object[0];
    }




}
