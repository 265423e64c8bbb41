/*
 * Builds the emergency contact cards for one person. prefixHandlerBeforeBindData reads the person
 * id from the show parameter and sets up the head and content field lists. It then filters
 * hrpi_emrgcontact to that person's current-version rows and lets the parent's childPointModify
 * handle deleted and added data. After that it rebuilds the field list, queries, and calls
 * defineSpecial. customChangeLabelValue and createLabel then change the label text per field key.
 * The defineSpecial override adds card style and attachment entries to the map the parent returns.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * @description: 紧急联系人卡片插件
 */
public class EmrgContactCardPlugin extends AbstractCardDrawEdit {
    /**
     * Comma-separated field keys given to CardViewCompareVo. emrgphone is in both lists, and its
     * head label text is replaced in customChangeLabelValue.
     */
    private final static String HEAD_FIELDS = "emrgphone";
    private final static String CONTENT_FIELDS = "emrgname,emrgphone,country";
    /**
     * Order key for QueryDbVo, so cards follow creation time. No direction is written here, unlike
     * the explicit "createtime asc" in the family plugin.
     */
    private final static String ORDER_BY = "createtime";
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        Object personObj = preBindDataVo.getFormShowParameter().getCustomParam("person");
        Long personId = HRJSONUtils.getLongValOfCustomParam(personObj);
        // A missing or zero person id skips all querying and drawing, but the prepared vo is still
        // returned.
        if(personId != null && personId != 0){
            //查询对比字段
            CardViewCompareVo compareVo = new CardViewCompareVo(null,HEAD_FIELDS,null,CONTENT_FIELDS,null);
            List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(),compareVo));
            QFilter[] conFilter = new QFilter[]{
                new QFilter("person", QCP.equals,personId),
                new QFilter("iscurrentversion", QCP.equals, "1")};
            QueryDbVo queryDbVo = new QueryDbVo(conFilter,fields,"hrpi_emrgcontact",ORDER_BY);
            //处理删除、新增数据
            childPointModify(new CardBindDataDTO(getModel(),getView(),args,compareVo,getTimeMap(),queryDbVo));
            //重构查询字段
            List<String> extFields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(),compareVo));
            // The field list is computed again after childPointModify and set on the same
            // queryDbVo. This way the query below uses the data map as it stands after the delete
            // and add handling.
            queryDbVo.setFields(extFields);
            queryAndAssDataFromDb(queryDbVo);
            //卡片编辑、删除按钮的特殊处理
            defineSpecial(new DefineSpecialVo(false,null,null,"shamedit_","shamdel_"));
        }
        return preBindDataVo;
    }

    /**   自定义修改标签
    *
    * @param beforeCreatVo 标签创建前参数
    **/
    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        String key = (String) labMap.get("number");
        if ("head".equals(beforeCreatVo.getLabType())) {
            if("emrgphone".equals(key)){
                //初始化标签中赋值索引+1
                int contactSuffix = beforeCreatVo.getIndex() + 1;
                // getIndex is zero-based, so the first card's head reads 紧急联系人1 and the second
                // 紧急联系人2.
                relMap.put(key, String.format(ResManager.loadKDString("紧急联系人%s","EmrgContactCardPlugin_0", "sihc-soebs-formplugin",new Object[0]),contactSuffix));
            }
        }else if ("content".equals(beforeCreatVo.getLabType())){
            if("emrgname".equals(key)){
                String emrgname = transferType("emrgname",dataMap);
                String type = transferType("emergcontactype",dataMap);
                // Both transferred values must be non-empty. The label then shows the raw dataMap
                // emrgname value with the type in parentheses, e.g. name A and type T give A(T).
                // Otherwise the label text is left unchanged.
                if (HRStringUtils.isNotEmpty(emrgname) && HRStringUtils.isNotEmpty(type)){
                    relMap.put(key,String.format("%s(%s)",dataMap.get(key).toString(),type));
                }
            }
        }
        // Returns false on every path, whichever branch was taken.
        return false;
    }

    /**     自定义创建标签，紧急联系人手机号不单独创建标签
     *
     * @param beforeCreatVo 标签创建前参数
     **/
    @Override
    protected boolean createLabel(BeforeCreatVo beforeCreatVo){
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        String key = (String) labMap.get("number");
        // createLabel makes no label for emrgphone; every other key goes to the parent's
        // createLabel.
        if("emrgphone".equals(key)){
            return false;
        }
        return super.createLabel(beforeCreatVo);
    }

    /**    重写defineSpecial方法补充特殊处理
     *
     * @param defineSpecialVo 特殊处理参数
     **/
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        // The entries are added on top of the parent's map; the family and fertility plugins put
        // the same seven entries.
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        //卡片样式及附件相关配置
        timeMap.put("card","1");
        timeMap.put("cardwidth","340px");
        timeMap.put("margincontent","96%");
        timeMap.put("attach",Boolean.TRUE);
        timeMap.put("dyfield","dyfield");
        timeMap.put("resetap",Boolean.TRUE);
        timeMap.put("viewshowdialog","1");
        return timeMap;
    }
}
