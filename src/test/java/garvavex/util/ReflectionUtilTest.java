/*
 * Checks which public methods of a domain object become buttons, and how the closer is found and
 * run.
 */
package garvavex.util;

import static org.junit.Assert.*;

import garvavex.annotations.Closer;
import garvavex.domain.DomainObjectReference;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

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
        /**
         * Being annotated does not make add a button or a closer, because it takes a parameter.
         */
        @Closer public void add(int n) {} // has a parameter: neither button nor default closer
        @Override public String toString() { return "Shop 7"; }
    }

    public static class Customer {
        public boolean closed;
        @Closer public void ok() { closed = true; }
        public void cancel() {}
    }

    @Test
    public void buttonMethodsExcludeAccessorsChoicersControlMethodsAndObjectMethods() {
        List<String> names = new ArrayList<String>();
        // Only save and remove remain, in that order. Accessors, choicesName, visibleGroups, the
        // disable/hide control methods, add and toString are all left out. save stays even though
        // disableSave returns a reason, and remove stays even though hideRemove returns "weg".
        for (Method m : ReflectionUtil.extractButtonMethods(new DomainObjectReference(new Shop())))
            names.add(m.getName());
        assertEquals("[remove, save]", names.toString());
    }

    @Test
    public void defaultCloserIsTheParameterlessCloserButton() throws Exception {
        Customer customer = new Customer();
        // Closing a Customer runs its parameterless @Closer, ok, which sets closed.
        new WindowCloseProcedure().close(customer, new JPanel());
        assertTrue(customer.closed);
        // A reference made only from the class, with no instance, yields no default closer. Shop
        // yields none either, since its only @Closer takes a parameter.
        assertNull(ReflectionUtil.findDefaultCloser(new DomainObjectReference(Customer.class)));
        assertNull(ReflectionUtil.findDefaultCloser(new DomainObjectReference(new Shop())));
    }
}
