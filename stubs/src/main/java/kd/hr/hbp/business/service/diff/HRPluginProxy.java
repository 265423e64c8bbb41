// Stand-in for the HR platform's extension-point proxy: no extension is installed, so the standard one answers.
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class HRPluginProxy<T> {

    private final T standard;

    public HRPluginProxy(T standard) {
        this.standard = standard;
    }

    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        results.add(call.apply(standard));
        return results;
    }
}
