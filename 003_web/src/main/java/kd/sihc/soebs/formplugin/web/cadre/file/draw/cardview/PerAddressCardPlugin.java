/*
 * Draws the card view of a person's addresses from hrpi_peraddress, newest created first. The
 * person comes from the custom parameter person, and with none, or id 0, nothing is queried. Each
 * card shows addresstype as its head and the address details and description as content, with card
 * layout settings added in defineSpecial.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

public class PerAddressCardPlugin extends AbstractCardDrawEdit {
    private static final Log logger = LogFactory.getLog(PerAddressCardPlugin.class);
    private static final String HEAD_FIELDS = "addresstype";
    private static final String CONTENT_FIELDS = "addressinfo,countrycode,description";


    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        Long personId =  HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("person"));
        // A missing or zero person id skips the query and returns the base result unchanged.
        if(personId == null || personId == 0){
            return preBindDataVo;
        }
        // Sets no time fields and no text fields; only the head and content groups are used.
        CardViewCompareVo compareVo = new CardViewCompareVo("", HEAD_FIELDS, null, CONTENT_FIELDS, null);
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        // Filters by person alone.
        QFilter[] conFilter = {
                new QFilter("person", "=", personId)
        };
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_peraddress", "createtime desc");
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo, getTimeMap(), queryDbVo));

        // The field list is rebuilt after childPointModify from the same data map and compare
        // object, and the query uses this second list.
        List<String> extFields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        queryDbVo.setFields(extFields);
        queryAndAssDataFromDb(queryDbVo);
        defineSpecial(new DefineSpecialVo(false, null, null, "shamedit_", "shamdel_"));

        return preBindDataVo;
    }

    /**
     * Adds card-layout settings on top of the base map, including a card width of 340px and
     * viewshowdialog = 1; equal keys in the base map are overwritten.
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
