package garvavex.guiadapter;

import garvavex.domain.DomainObjectReference;
import garvavex.util.ReflectionUtil;

import java.lang.reflect.Array;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** Synchronizer that sets the icon property of JLabel comp to a (generated) Icon from an array of
 * bytes provided by the domain model */
public class ImageSynchronizer extends LabelSynchronizer {

    public ImageSynchronizer(DomainObjectReference reference, String propertyName, JLabel comp) {
        super(reference, propertyName, comp);
    }

    public ImageSynchronizer(ConnectionReplication replication, ImageSynchronizer prototype) {
        super(replication, prototype);
    }

    @Override
    public ImageSynchronizer replicate(ConnectionReplication replication) {
        return new ImageSynchronizer(replication, this);
    }

    @Override
    public void setEditable(boolean editable) {/* editable flag does not apply to JLabels */
    }

    @Override
    public Object model2gui(Object rawValue) {
        // Any non-null value that is not an array is treated as a Collection and converted to an
        // array of the element type declared by the getter.
        if (rawValue != null && !rawValue.getClass().isArray()) {
            // if the bytes are collected in a Collection, convert them to an array of the
            // collection's content type
            @SuppressWarnings({"unchecked", "rawtypes" })
            Class contentType =
                    ReflectionUtil.getCollectionContentType(desc.getter);
            rawValue =
                    ((Collection) rawValue).toArray((Object[]) Array.newInstance(
                        contentType, 0));
        }
        byte[] value;
        // Boxed Byte[] is copied element by element into byte[]; any other array must already be
        // byte[].
        if (rawValue != null && rawValue.getClass().getComponentType() == Byte.class) {
            Byte[] rawBytes = (Byte[]) rawValue;
            value = new byte[rawBytes.length];
            for (int b = 0; b < rawBytes.length; b++) {
                value[b] = rawBytes[b];
            }
        } else
            value = (byte[]) rawValue;
        // Null bytes clear the icon.
        Icon icon = value != null ? new ImageIcon(value) : null;
        ((JLabel) comp).setIcon(icon);
        // Returns the converted value, which is an array even when the model supplied a
        // Collection.
        return rawValue;
    }
}
