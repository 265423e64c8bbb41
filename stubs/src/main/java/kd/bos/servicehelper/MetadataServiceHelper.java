// Stand-in for the platform's metadata service: the store's type of each entity.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import standin.Store;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entityNumber) {
        return Store.type(entityNumber);
    }
}
