// Stand-in for the platform's list column configuration: its field key.
package kd.bos.list;

public interface IListColumnConfig {

    String getListFieldKey();
}
