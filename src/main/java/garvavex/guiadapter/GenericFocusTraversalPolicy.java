package garvavex.guiadapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/**
 * defines focus traversal along a fixed tab order, skipping components that currently don't
 * accept the focus
 */
public class GenericFocusTraversalPolicy extends FocusTraversalPolicy {

    ConnectedI[] tabOrder;

    Component first;

    Component last;

    int indexOfLast;

    /**
     * tabOrder must have at least one entry, else tabOrder[0] throws. first and last are fixed
     * here, whether or not they accept focus later.
     */
    public GenericFocusTraversalPolicy(ConnectedI[] tabOrder) {
        this.tabOrder = tabOrder;
        indexOfLast = tabOrder.length - 1;
        first = tabOrder[0].getComponent();
        last = tabOrder[indexOfLast].getComponent();
    }

    @Override
    public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        // A component not in tabOrder moves to first going forward and to last going backward.
        Component result = first;
        int index = componentToIndex(aComponent);
        if (index > -1)
            result = getNextAvailableComponent(index, true);
        return result;
    }

    /** encapsulates the core of focus traversal, in both directions.
     * 
     * @param pIndex index of start component in tabOrder
     * @param pDirection direction of focus transfer
     * @return next valid component in given direction */
    private Component getNextAvailableComponent(int pIndex, boolean pDirection) {
        // the index wraps around at both ends of tabOrder
        for (int nextIndex = pIndex + (pDirection ? 1 : -1); nextIndex != pIndex; nextIndex +=
                (pDirection ? 1 : -1)) {
            // Wrapping happens before the index is used. Example with length 3, starting at 2
            // going forward: 3 wraps to 0, then 1, and the loop stops on reaching 2 again.
            if (pDirection && nextIndex >= tabOrder.length)
                nextIndex = 0;
            else if (!pDirection && nextIndex < 0)
                nextIndex = tabOrder.length - 1;
            // the loop condition misses a start index that is reached by wrapping
            if (nextIndex == pIndex)
                break;
            if (tabOrder[nextIndex].acceptsFocusCurrently())
                return tabOrder[nextIndex].getComponent();
        }
        // stay at current component if all other ones don't accept the focus
        return tabOrder[pIndex].getComponent();
    }

    /**
     * Matches by identity; the first occurrence wins if a component appears twice.
     */
    private int componentToIndex(Component aComponent) {
        Component curr;
        for (int i = 0; i < tabOrder.length; i++) {
            curr = tabOrder[i].getComponent();
            if (aComponent == curr)
                return i;
        }
        return -1;
    }

    @Override
    public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        Component result = last;
        int index = componentToIndex(aComponent);
        if (index > -1)
            result = getNextAvailableComponent(index, false);
        return result;
    }

    @Override
    public Component getFirstComponent(Container focusCycleRoot) {
        return first;
    }

    @Override
    public Component getLastComponent(Container focusCycleRoot) {
        return last;
    }

    @Override
    public Component getDefaultComponent(Container focusCycleRoot) {
        return first;
    }

}
