package garvavex.guibuilder;

import com.jformdesigner.model.FormModel;

import garvavex.util.DomainProperties;

import java.util.Properties;

/**
 * One form built by {@link FormBuilder}, with the settings it was built under.
 */
public class FormBuildingContext {
	/** settings of the domain class */
	public DomainProperties domainProps;

	/**
	 * Label texts by resource key when the setting i18n.generate.resources is true (one instance
	 * shared by all forms of a class), otherwise null.
	 */
	public Properties labelingResources;

	private FormModel formModel;

	/**
	 * The labelingResources instance is stored, not copied, so later additions show through every
	 * form that shares it.
	 */
	public FormBuildingContext(FormModel formModel, DomainProperties domainProps, Properties labelingResources) {
		this.formModel = formModel;
		this.domainProps = domainProps;
		this.labelingResources = labelingResources;
	}

	public FormModel getFormModel() {
		return formModel;
	}
}
