// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.lang;

public enum Lang {
	zh_CN, en_US;

	/** @return the current language: the default, as the stand-in holds no other */
	public static Lang get() {
		return zh_CN;
	}
}
