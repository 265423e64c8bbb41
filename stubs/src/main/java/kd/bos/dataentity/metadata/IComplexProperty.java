// Stand-in for the platform's reference (complex) property interface.
package kd.bos.dataentity.metadata;

public interface IComplexProperty extends IDataEntityProperty {
}
