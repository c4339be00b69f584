// Stand-in for AjaxSwing (com.creamtec.ajaxswing), the host serving Swing programs to browsers;
// written from its callers.
package com.creamtec.ajaxswing.support.validation;

/**
 * Client-side validation of an input field: length limits (-1: none), a regular expression mask
 * (empty: none) and whether input is required.
 */
public class ValidationSpecs {
	private int maxLength = -1;
	private int minLength = -1;
	private String mask = "";
	private boolean required;

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public String toString() {
		return "ValidationSpecs[maxLength=" + maxLength + ", minLength=" + minLength + ", mask=" + mask
				+ ", required=" + required + "]";
	}
}
