package garvavex.util;

import static org.junit.Assert.*;

import garvavex.annotations.Closer;
import garvavex.annotations.Prompt;
import garvavex.domain.DomainObjectReference;
import garvavex.guiadapter.Connector;
import garvavex.guiadapter.DisplaySyncManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ReflectionUtilTest {

    public static class Shop {
        public boolean locked = true;
        public String getName() { return "n"; }
        public void setName(String name) {}
        public boolean isActive() { return true; }
        public String[] choicesName() { return new String[0]; }
        public String[] visibleGroups() { return null; }
        public void save() {}
        public String disableSave() { return locked ? "gesperrt" : null; }
        public String hideSave() { return null; }
        public void remove() {}
        public String hideRemove() { return "weg"; }
        @Closer public void add(int n) {} // has a parameter: neither button nor default closer
        @Override public String toString() { return "Shop 7"; }
    }

    @Prompt("Kunde")
    public static class Customer {
        public boolean closed;
        @Closer public void ok() { closed = true; }
        public void cancel() {}
    }

    @Test
    public void buttonMethodsExcludeAccessorsChoicersControlMethodsAndObjectMethods() {
        List<String> names = new ArrayList<String>();
        for (Method m : ReflectionUtil.extractButtonMethods(new DomainObjectReference(new Shop())))
            names.add(m.getName());
        assertEquals("[remove, save]", names.toString());
    }

    @Test(timeout = 20000)
    public void disableAndHideMethodsControlTheConnectedButtons() throws Exception {
        final Shop shop = new Shop();
        final JButton save = new JButton("Save"), remove = new JButton("Remove");
        save.setName("save");
        remove.setName("remove");
        final JTextField name = new JTextField();
        name.setName("name"); // activators are synchronized with the fields of their object
        final JPanel panel = new JPanel();
        panel.add(name);
        panel.add(save);
        panel.add(remove);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    new Connector().connect(shop, new JPanel[] { panel }, null, false);
                } catch (Exception x) {
                    throw new RuntimeException(x);
                }
            }
        });
        assertFalse(save.isEnabled());
        assertEquals("gesperrt", save.getToolTipText());
        assertTrue(save.isVisible());
        assertFalse(remove.isVisible());
        shop.locked = false;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DisplaySyncManager.synchronizeGUI();
            }
        });
        assertTrue(save.isEnabled());
        assertNull(save.getToolTipText());
    }

    @Test
    public void toTitle() {
        assertEquals("Shop 7", ReflectionUtil.toTitle(new Shop()));
        assertEquals("Shop", ReflectionUtil.toTitle(Shop.class));
        assertEquals("Kunde", ReflectionUtil.toTitle(new Customer()));
        assertEquals("Kunde", ReflectionUtil.toTitle(Customer.class));
    }

    @Test
    public void defaultCloserIsTheParameterlessCloserButton() throws Exception {
        Customer customer = new Customer();
        new WindowCloseProcedure().close(customer, new JPanel());
        assertTrue(customer.closed);
        assertNull(ReflectionUtil.findDefaultCloser(new DomainObjectReference(Customer.class)));
        assertNull(ReflectionUtil.findDefaultCloser(new DomainObjectReference(new Shop())));
    }
}
