// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.entity.operate.result;

import java.util.List;

public interface OperationResult {
	boolean isSuccess();

	List<IOperateInfo> getAllErrorOrValidateInfo();

	String getMessage();
}
