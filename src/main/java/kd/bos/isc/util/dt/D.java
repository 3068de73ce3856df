package kd.bos.isc.util.dt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Value conversions. Text that cannot be read throws.
 */
public class D {
	public static String s(Object o) {
		return o == null ? null : o.toString();
	}

	/**
	 * @return true for Boolean.TRUE, "true" and 1
	 */
	public static boolean x(Object o) {
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		String s = s(o);
		return "true".equals(s) || "1".equals(s);
	}

	public static Long l(Object o) {
		if (o == null || o instanceof Long) {
			return (Long) o;
		}
		return o instanceof Number ? ((Number) o).longValue() : Long.valueOf(o.toString().trim());
	}

	public static Integer i(Object o) {
		if (o == null || o instanceof Integer) {
			return (Integer) o;
		}
		return o instanceof Number ? ((Number) o).intValue() : Integer.valueOf(o.toString().trim());
	}

	/**
	 * @return the date of a Date, of epoch milliseconds, or of text "yyyy-MM-dd HH:mm:ss" or
	 *         "yyyy-MM-dd"
	 */
	public static Date t(Object o) {
		if (o == null || o instanceof Date) {
			return (Date) o;
		}
		if (o instanceof Number) {
			return new Date(((Number) o).longValue());
		}
		String s = o.toString().trim();
		try {
			return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
