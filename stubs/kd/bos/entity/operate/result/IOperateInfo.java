// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
	String getTitle();

	String getMessage();
}
