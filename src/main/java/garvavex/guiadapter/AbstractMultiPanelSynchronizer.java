/*
 * Shows, hides and reorders named panels so they match the group names that a chooser method
 * returns for the domain object or proto class. The constructor registers the synchronizer with
 * DisplaySyncManager. `init` must run before `model2validgui`, because it allocates the per-panel
 * open flags. On each cycle, `model2validgui` compares every panel name against the chosen groups.
 * It calls `restore` or `close` only when a panel's state changes, then moves each open panel to
 * its group's position. Subclasses supply the concrete panel operations through the abstract
 * methods.
 */
package garvavex.guiadapter;

import garvavex.domain.DomainObjectOrProtoClass;
import garvavex.guibuilder.MethodGroup;
import garvavex.util.ReflectionUtil;

import java.lang.reflect.Method;

public abstract class AbstractMultiPanelSynchronizer extends AbstractReadonlySynchronizer {

    // name of the default group
    protected String defaultGroupName;
    // method choosing group names
    protected Method groupChoicer;
    // open state per panel
    protected boolean[] open;

    protected AbstractMultiPanelSynchronizer(Object domainObjectOrProtoClass, Method groupChoicer) {
        super(domainObjectOrProtoClass);
        defaultGroupName = MethodGroup.defaultGroupName(DomainObjectOrProtoClass.extractDomainClass(domainObjectOrProtoClass));
        this.groupChoicer = groupChoicer;
        DisplaySyncManager.registerSynchronizer(AbstractMultiPanelSynchronizer.this, domainObjectOrProtoClass);
    }

    protected void init() {
        // There is one flag per panel, and every flag starts true, since all panels begin shown.
        // The panel count is read at this point, so `getPanelCount` must already be valid when
        // `init` is called.
        open = new boolean[getPanelCount()];

        for (int o = 0; o < open.length; o++)
            open[o] = true;
    }

    public InputState model2validgui() {
        int selectedIndexWas = getSelectedTabIndex();
        String [] visibleGroups = getVisibleGroups();

        for (int i = 0; i < getPanelCount(); i++) {
            String panelName = getPanelName(i);
            if (contains(visibleGroups, panelName)) {
                // Checking the flag keeps `restore` and `close` from being called again for a
                // panel whose visibility did not change.
                if (!open[i]) {
                    restore(panelName);
                    open[i] = true;
                }
            }
            else if (open[i]) {
                close(panelName);
                open[i] = false;
            }

            if (open[i]) {
                // A panel's position in the chosen list becomes its tab index. For example, with
                // groups {"B", "A"}, panel "A" is moved to index 1.
                int index = indexOfTab(visibleGroups, panelName);
                if (index != -1) setIndexOfTab(panelName, index);
            }
        }

        // Reordering can move tabs around, so if the first tab was selected before the update,
        // index 0 is selected again.
        if (selectedIndexWas == 0) setSelectedTabIndex(0);

        return InputState.valid;
    }

    protected String [] getVisibleGroups() {
        // The chooser is invoked with no arguments on the stored domain object or proto class, and
        // its result is cast to a String array.
        return (String []) ReflectionUtil.invokeMethod(groupChoicer, domainObjectOrProtoClass);
    }

    protected boolean contains(String [] list, String item) {
        for (String s : list)
            if (isSameItem(s, item)) return true;
        return false;
    }

    protected boolean isSameItem(String a, String b) {
        if (a != null && b.trim().equals(a.trim())) return true;
        // A null group entry stands for the default group. It matches a panel named after the
        // default group name or after the domain class's fully qualified name, with surrounding
        // whitespace ignored.
        if (a == null && (b.trim().equals(defaultGroupName.trim()) || b.trim().equals(DomainObjectOrProtoClass.extractDomainClass(domainObjectOrProtoClass).getName())))
            return true;
        return false;
    }

    protected int indexOfTab(String [] list, String item) {
        for (int i = 0; i < list.length; i++)
            if (isSameItem(list[i], item)) return i;
        return -1;
    }

    

    protected abstract void restore(String panelName);
    protected abstract void close(String panelName);
    protected abstract String getPanelName(int pos);
    protected abstract void setIndexOfTab(String item, int pos);
    protected abstract int getSelectedTabIndex();
    protected abstract void setSelectedTabIndex(int pos);
    protected abstract int getPanelCount();
}
