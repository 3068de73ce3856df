package kd.bos.isc.util.misc;

public class StringUtil {
	/**
	 * @return the messages of err and of each of its causes, one a line; the class name where a
	 *         message is null
	 */
	public static String getCascadeMessage(Throwable err) {
		StringBuilder sb = new StringBuilder();
		for (Throwable t = err; t != null; t = t.getCause()) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(t.getMessage() != null ? t.getMessage() : t.getClass().getName());
		}
		return sb.toString();
	}
}
