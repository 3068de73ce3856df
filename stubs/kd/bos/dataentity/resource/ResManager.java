// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.dataentity.resource;

/** Holds only the default language, whose text is the one given. */
public class ResManager {
	public static String loadKDString(String text, String key, String project) {
		return text;
	}
}
