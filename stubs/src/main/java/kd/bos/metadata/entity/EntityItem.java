// Stand-in for the platform's entity metadata item (a field of the designer metadata).
package kd.bos.metadata.entity;

public class EntityItem<T> {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
