// Stand-in for the platform's entity metadata cache: the store's type of each entity.
package kd.bos.entity;

import standin.Store;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityNumber) {
        return Store.type(entityNumber);
    }
}
