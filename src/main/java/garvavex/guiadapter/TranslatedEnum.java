package garvavex.guiadapter;

/**
 * Wrapper for an Enum item which also stores a translation.
 */
class TranslatedEnum {

	/** wrapped item. */
	private Enum<?> enm;

	/** associated custom translation. */
	private String translation;

	/**
	 * Constructor.
	 * @param enm enum item
	 * @param translation translation for display in UI, 
	 * null means enum name
	 */
	public TranslatedEnum(Enum<?> enm, String translation) {
		this.enm = enm;
		// A null translation falls back to the enum constant name, so toString never returns null.
		this.translation = translation != null ? translation : enm.name();
	}

	/**
	 * Get wrapped item.
	 * @return wrapped item.
	 */
	public Enum<?> getEnum() {
		return enm;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return translation;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Equality and hash use only the wrapped constant, so the same constant with a different
		// translation is equal, keeping lookups in choice models consistent.
		return enm.hashCode();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TranslatedEnum) {
			TranslatedEnum other = (TranslatedEnum) obj;
			return enm.equals(other.enm);
		} else {
			return false;
		}
	}

}
