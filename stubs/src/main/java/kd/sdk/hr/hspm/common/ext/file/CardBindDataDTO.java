// Stand-in for the HR SDK's card extension data: what a card plug-in hands to the card extension points.
package kd.sdk.hr.hspm.common.ext.file;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;

public class CardBindDataDTO {

    private final IDataModel model;
    private final IFormView view;
    private EventObject args;
    private Map<String, Object> timeMap;
    private CardViewCompareVo compareVo;
    private QueryDbVo queryDbVo;
    private BeforeCreatVo beforeCreatVo;
    private AfterCreatVo afterCreatVo;
    private boolean createFlag;

    public CardBindDataDTO(IDataModel model, IFormView view, EventObject args, Map<String, Object> timeMap) {
        this.model = model;
        this.view = view;
        this.args = args;
        this.timeMap = timeMap;
    }

    public CardBindDataDTO(IDataModel model, IFormView view, EventObject args, CardViewCompareVo compareVo,
            Map<String, Object> timeMap, QueryDbVo queryDbVo) {
        this(model, view, args, timeMap);
        this.compareVo = compareVo;
        this.queryDbVo = queryDbVo;
    }

    public CardBindDataDTO(IDataModel model, IFormView view, BeforeCreatVo beforeCreatVo, boolean createFlag) {
        this.model = model;
        this.view = view;
        this.beforeCreatVo = beforeCreatVo;
        this.createFlag = createFlag;
    }

    public CardBindDataDTO(IDataModel model, IFormView view, AfterCreatVo afterCreatVo) {
        this.model = model;
        this.view = view;
        this.afterCreatVo = afterCreatVo;
    }

    public IDataModel getModel() {
        return model;
    }

    public IFormView getView() {
        return view;
    }

    public EventObject getArgs() {
        return args;
    }

    public Map<String, Object> getTimeMap() {
        return timeMap;
    }

    public CardViewCompareVo getCompareVo() {
        return compareVo;
    }

    public QueryDbVo getQueryDbVo() {
        return queryDbVo;
    }

    public BeforeCreatVo getBeforeCreatVo() {
        return beforeCreatVo;
    }

    public AfterCreatVo getAfterCreatVo() {
        return afterCreatVo;
    }

    public boolean isCreateFlag() {
        return createFlag;
    }
}
