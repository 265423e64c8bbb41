// Stand-in for the platform's entry entity designer bean.
package kd.bos.metadata.entity;

public class EntryEntity extends EntityItem<Object> {

    private String id;
    private boolean keyEntry;
    private int defaultRows;
    private EntityMetadata entityMetadata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isKeyEntry() {
        return keyEntry;
    }

    public void setKeyEntry(boolean keyEntry) {
        this.keyEntry = keyEntry;
    }

    public int getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(int defaultRows) {
        this.defaultRows = defaultRows;
    }

    public EntityMetadata getEntityMetadata() {
        return entityMetadata;
    }

    public void setEntityMetadata(EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
    }
}
