// Stand-in for the platform's tree filter parameter: the filters of a list's left tree.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class TreeFilterParameter {

    private final List<QFilter> qFilters = new ArrayList<>();

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    @Override
    public String toString() {
        return qFilters.toString();
    }
}
