// Stand-in for the platform's collection (entry) property interface.
package kd.bos.dataentity.metadata;

public interface ICollectionProperty extends IDataEntityProperty {
}
