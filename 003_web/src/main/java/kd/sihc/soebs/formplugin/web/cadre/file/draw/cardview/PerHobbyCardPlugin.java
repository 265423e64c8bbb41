/*
 * Draws the card view of a person's hobbies and interests from hrpi_perhobby, limited to
 * current-version rows and ordered newest created first. The person id is read from the view's own
 * form show parameter, and a missing or zero id skips the query. hobby is both the card head and a
 * content field, and defineSpecial adds the same card layout settings as the address card.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * 兴趣特长
 */
public class PerHobbyCardPlugin extends AbstractCardDrawEdit {

    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
        if(personId == null || personId == 0){
            return preBindDataVo;
        }
        // Time and text groups are empty; hobby appears in both the head and the content groups.
        CardViewCompareVo compareVo = new CardViewCompareVo("", "hobby", "", "hobby,interest,letter,description", null);
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        // Rows must belong to the person and be the current version, compared as the string "1".
        QFilter[] conFilter = {
                new QFilter("person", "=", personId), new QFilter("iscurrentversion", "=", "1")
        };
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_perhobby", "createtime desc");
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo, getTimeMap(), queryDbVo));

        // Rebuilt after childPointModify; this second list replaces the first one on the query.
        List<String> extFields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        queryDbVo.setFields(extFields);
        queryAndAssDataFromDb(queryDbVo);
        defineSpecial(new DefineSpecialVo(false, null, null, "shamedit_", "shamdel_"));

        return preBindDataVo;
    }


    /**
     * Adds the card layout settings, such as width 340px and viewshowdialog = 1, over the base
     * map.
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        Map<String, Object> defineMap = super.defineSpecial(defineSpecialVo);
        defineMap.put("card", "1");
        defineMap.put("cardwidth", "340px");
        defineMap.put("margincontent", "96%");
        defineMap.put("attach", Boolean.TRUE);
        defineMap.put("dyfield", "dyfield");
        defineMap.put("resetap", Boolean.TRUE);
        defineMap.put("viewshowdialog", "1");
        return defineMap;
    }
}
