/*
 * Button in the selection bar that stands for one domain object or prototype class, titled from it
 * and coloured to show whether it is the selected one.
 */
package garvavex.ajaxswing.domainarea;

import garvavex.util.ReflectionUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class DomainObjectSelector extends JButton {
	private DomainAreaManager domainAreaContainer;
	private Object domainObjectOrProtoClass;
	
	public DomainObjectSelector(DomainAreaManager domainAreaContainer, Object domainObjectOrProtoClass, ActionListener listener) {
		this.domainObjectOrProtoClass = domainObjectOrProtoClass;
		// Fields are set before setSelected runs below, because setSelected reads the manager's
		// colours and mode.
		this.domainAreaContainer = domainAreaContainer;
		
		addActionListener(listener);
		setBorderPainted(false);
		setMargin(new Insets(1, 1, 1, 1));
		setSelected(true);
		setText(ReflectionUtil.toTitle(domainObjectOrProtoClass)); 
	}
	@Override
	public void setText(String text) {
		super.setText(text);
		// A throwaway button with the same text, border and margin measures the natural width. The
		// height is then fixed at 20 and the minimum width at 5 so the bar can squeeze it.
		JButton sizer = new JButton(text);
		sizer.setBorderPainted(false);
		sizer.setMargin(new Insets(1, 1, 1, 1));
		Dimension d = sizer.getPreferredSize();
		d.setSize(d.getWidth(), 20);
		setMinimumSize(new Dimension(5, d.height));
		setMaximumSize(d);
		setPreferredSize(d);
		setToolTipText(text);
	}
	@Override
	public void setSelected(boolean selected) {
		if(domainAreaContainer.isMultiWindowMode())
			selected = false;
		setBackground(selected ? domainAreaContainer.getMenuForegroundColor() : domainAreaContainer.getMenuBackgroundColor());
		setForeground(selected ? domainAreaContainer.getMenuBackgroundColor()  : domainAreaContainer.getMenuForegroundColor());
	}
	public Object getDomainObjectOrProtoClass() {
		return domainObjectOrProtoClass;
	}
}
