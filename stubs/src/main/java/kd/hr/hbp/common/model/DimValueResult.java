// Stand-in for the HR platform's data-rule dimension result: all values, or the ids of the values allowed.
package kd.hr.hbp.common.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DimValueResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean all;
    private Set<String> dimValueIds = new HashSet<>();

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public Set<String> getDimValueIds() {
        return dimValueIds;
    }

    public void setDimValueIds(Set<String> dimValueIds) {
        this.dimValueIds = dimValueIds;
    }
}
