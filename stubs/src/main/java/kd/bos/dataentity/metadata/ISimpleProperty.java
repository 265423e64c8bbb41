// Stand-in for the platform's simple (value) property interface.
package kd.bos.dataentity.metadata;

public interface ISimpleProperty extends IDataEntityProperty {
}
