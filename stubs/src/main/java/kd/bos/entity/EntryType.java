// Stand-in for the platform's entry (row) type.
package kd.bos.entity;

public class EntryType extends EntityType {

    public EntryType() {
    }

    public EntryType(String name) {
        super(name);
    }
}
