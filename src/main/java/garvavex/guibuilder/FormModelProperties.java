/*
 * Gathers property key strings as shared constants, so each key is spelled in one place. The class
 * holds nothing else.
 */
package garvavex.guibuilder;

public final class FormModelProperties {

	public static final String TEXT = "text";

	public static final String ALIGNMENT = "alignment";

	public static final String VGAP = "vgap";
	public static final String HGAP = "hgap";

	public static final String GRID_WIDTH = "gridWidth";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String GRID_Y = "gridY";
	public static final String GRID_X = "gridX";

	public static final String HEIGHT = "height";

	public static final String NAME = "name";

	public static final String BORDER = "border";

	/**
	 * The spec keys keep a leading "$" inside the string.
	 */
	public static final String ROW_SPECS = "$rowSpecs";

	public static final String COLUMN_SPECS = "$columnSpecs";

	public static final String BACKGROUND = "background";

	public static final String FOREGROUND = "foreground";

	public static final String HORIZONTAL_ALIGNMENT = "horizontalAlignment";


	public static final String HALIGN = "hAlign";

	public static final String DEFAULT_CAPABLE = "defaultCapable";

	public static final String VISIBLE = "visible";

	public static final String OPAQUE = "opaque";

	public static final String FONT = "font";

	public static final String LABEL_FOR = "labelFor";

	public static final String VALUE = "value";

	/**
	 * The i18n keys are single strings that contain a dot.
	 */
	public static final String I18N_BUNDLENAME = "i18n.bundleName";

	public static final String I18N_BUNDLEPACKAGE = "i18n.bundlePackage";

	/**
	 * Private, so this constants holder is never instantiated.
	 */
	private FormModelProperties() {
	}


}
