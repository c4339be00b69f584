/*
 * Maintains the row of DomainObjectSelector buttons, separated by SelectionSpacer strips, in the
 * root frame's selection region, and marks which one is selected. The layout holds a leading
 * spacer and then a selector-spacer pair per entry, or a single placeholder spacer when empty.
 * Clicking a selector asks WindowOperation to restore its object. Removal returns the neighbour to
 * restore next. Removal and title updates match objects by identity; selection matches by equals.
 */
package garvavex.ajaxswing.domainarea;

import garvavex.WindowOperation;
import garvavex.ajaxswing.RootFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SelectionArea implements ActionListener {
	private DomainAreaManager domainAreaManager;
	private List<DomainObjectSelector> selectors;
	private JPanel componentInLayout;
	private boolean showHideEnabled;

	public SelectionArea(DomainAreaManager domainAreaManager) {
		this.domainAreaManager = domainAreaManager;
		this.componentInLayout = domainAreaManager.getRootFrame().getComponentInLayout(RootFrame.ComponentInLayout.RootFrame_SelectionArea);
		// If the region starts hidden, it is shown only while there are two or more selectors.
		showHideEnabled = !componentInLayout.isVisible();
		
		componentInLayout.setBackground(domainAreaManager.getMenuBackgroundColor());
		componentInLayout.setBorder(null);
		componentInLayout.setLayout(new BoxLayout(componentInLayout, BoxLayout.X_AXIS));
		selectors = new ArrayList<DomainObjectSelector>();
		showHideEnabled = !componentInLayout.isVisible();
	}
	public DomainObjectSelector addSelector(Object domainObjectOrProtoClass) {
		if(selectors.size() == 0) {
			// The first selector replaces the placeholder with a leading spacer.
			componentInLayout.removeAll(); // remove empty spacer
			componentInLayout.add(new SelectionSpacer(domainAreaManager.getMenuForegroundColor()));
		}
		DomainObjectSelector selector = new DomainObjectSelector(domainAreaManager, domainObjectOrProtoClass, this);
		componentInLayout.add(selector);
		componentInLayout.add(new SelectionSpacer(domainAreaManager.getMenuForegroundColor()));
		// The new selector is constructed selected, so every earlier one is cleared.
		for(DomainObjectSelector s : selectors)
			s.setSelected(false);
		selectors.add(selector);
		if(showHideEnabled && selectors.size() > 1)
			componentInLayout.setVisible(true);
		return selector;
	}
	/*
	 * Removes the selector together with the spacer following it; selector i sits at layout index i*2+1.
	 */
	public DomainObjectSelector removeSelector(Object domainObject) {
		for(int i = 0; i < selectors.size(); i++) {
			DomainObjectSelector selector = selectors.get(i);
			if(selector.getDomainObjectOrProtoClass() == domainObject) {
				selectors.remove(i);
				// The second remove takes the spacer that shifted into the selector's slot. For i
				// = 1, both calls remove index 3: first the selector, then its former neighbour
				// from index 4.
				componentInLayout.remove(i*2+1);componentInLayout.remove(i*2+1);
				
				if(showHideEnabled && selectors.size() < 2)
					componentInLayout.setVisible(false);
				
				if(selectors.size() == 0) {
					componentInLayout.removeAll();
					componentInLayout.add(new SelectionSpacer(componentInLayout.getBackground())); // to have some size when redrawing
				}
				componentInLayout.repaint();
				return selectNeighbour(i);
			}
		}
		throw new IllegalArgumentException("Domain object not selectable: " + domainObject);
	}
	public void setTitle(Object domainObjectOrProtoClass, String title) {
		DomainObjectSelector selector = findIdenticalSelector(domainObjectOrProtoClass);
		if(selector!=null){
			selector.setText(title);
		}		
	}
	public DomainObjectSelector findIdenticalSelector(Object domainObjectOrProtoClass) {
		for(DomainObjectSelector selector : selectors)
			if(selector.getDomainObjectOrProtoClass() == domainObjectOrProtoClass)
				return selector;
		return null;
	}
	public DomainObjectSelector findEqualSelector(Object domainObject) {
		for(DomainObjectSelector selector : selectors)
			if(selector.getDomainObjectOrProtoClass().equals(domainObject))
				return selector;
		return null;
	}
	public boolean select(Object domainObject) {
		DomainObjectSelector selector = findEqualSelector(domainObject);
		boolean selectorFound = selector != null;
		if(selectorFound)
			for(DomainObjectSelector s : selectors)
				s.setSelected(s == selector);
		return selectorFound;
	}
	private DomainObjectSelector selectNeighbour(int i) {
		DomainObjectSelector selector = null;
		// Prefers the selector that moved into slot i, else the one before it. With three
		// selectors and i = 2 removed, size is 2, so index 1 is chosen; removing the only one
		// returns null.
		if(selectors.size() > i)
			selector = selectors.get(i);
		else if(i > 0)
			selector = selectors.get(i-1);
		if(selector!=null){
			selector.setSelected(true);
			return selector;
		}
		return null;
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		DomainObjectSelector sel = (DomainObjectSelector) event.getSource();	
		new WindowOperation().restoreWindow(sel.getDomainObjectOrProtoClass(), componentInLayout);
	}
	
	


}
