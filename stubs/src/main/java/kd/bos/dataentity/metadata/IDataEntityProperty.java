// Stand-in for the platform's property metadata interface.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty extends IMetadata {

    String getName();

    int getOrdinal();

    Class<?> getPropertyType();

    LocaleString getDisplayName();

    Object getValue(Object dataEntity);

    void setValue(Object dataEntity, Object value);

    /** The type the property belongs to. */
    IDataEntityType getParent();
}
