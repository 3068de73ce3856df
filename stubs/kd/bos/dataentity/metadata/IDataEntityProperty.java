// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
	String getName();
}
