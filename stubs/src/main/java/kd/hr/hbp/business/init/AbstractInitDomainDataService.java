// Stand-in for the HR platform's import service base: the framework hands it the rows, then runs validate and save.
package kd.hr.hbp.business.init;

import java.util.HashMap;
import java.util.Map;

import kd.hr.hbp.common.init.InitInParam;
import kd.hr.hbp.common.init.InitOutParam;

public abstract class AbstractInitDomainDataService {

    private InitInParam initInParam;
    private final InitOutParam initOutParam = new InitOutParam();

    public void init(InitInParam initInParam) {
        this.initInParam = initInParam;
    }

    public abstract void validate();

    public abstract void save();

    public InitInParam getInitInParam() {
        return initInParam;
    }

    public InitOutParam getInitOutParam() {
        return initOutParam;
    }

    /** The rows of the import as {"data": [row, ...]}, each row a map with its "id". */
    public Map<String, Object> getInfoWithMap() {
        Map<String, Object> info = new HashMap<>();
        info.put("data", initInParam.getData());
        return info;
    }
}
