// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.dataentity.entity;

/** A text in the only language the stand-in holds. */
public class LocaleString {
	private final String value;

	public LocaleString(String value) {
		this.value = value;
	}

	public String getLocaleValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
