// Stand-in for the platform's change state of a data object: which properties count as changed.
package kd.bos.dataentity.entity;

import java.util.BitSet;

public class DataEntityState {

    private final BitSet bizChanged = new BitSet();

    public void setBizChanged(int ordinal, boolean changed) {
        bizChanged.set(ordinal, changed);
    }

    public boolean isBizChanged(int ordinal) {
        return bizChanged.get(ordinal);
    }
}
