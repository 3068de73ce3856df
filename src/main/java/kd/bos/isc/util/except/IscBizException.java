/*
 * An unchecked exception that carries only a message and no cause.
 */
package kd.bos.isc.util.except;

public class IscBizException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IscBizException(String message) {
		super(message);
	}
}
