// Stand-in for the platform's property metadata interface.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    int getOrdinal();

    Class<?> getPropertyType();

    Object getValue(Object dataEntity);

    void setValue(Object dataEntity, Object value);
}
