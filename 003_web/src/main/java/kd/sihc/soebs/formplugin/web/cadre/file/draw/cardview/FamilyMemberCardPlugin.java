/*
 * Builds the family member cards for one person, using the same draw flow as the other card
 * plugins. It reads the person id and sets up familymembship as the head field with name, mobile
 * phone and country as content. It then queries hrpi_familymemb in ascending creation order after
 * childPointModify. customChangeLabelValue numbers each card's head and appends the membership
 * name to the name label. createLabel suppresses the membership field's own label.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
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
 * @description: 家庭成员卡片插件
 */
public class FamilyMemberCardPlugin extends AbstractCardDrawEdit {
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        // The person param is read from the view's form show parameter rather than from
        // preBindDataVo, as the emergency contact plugin does.
        Object personObj = getView().getFormShowParameter().getCustomParam("person");
        Long personId = HRJSONUtils.getLongValOfCustomParam(personObj);
        if(personId != null && personId != 0){
            //查询对比字段
            CardViewCompareVo compareVo = new CardViewCompareVo("","familymembship","","name,mobilephone,country",null);
            List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(),compareVo));
            QFilter[] conFilter = new QFilter[]{new QFilter("person", QCP.equals,personId)};
            QueryDbVo queryDbVo = new QueryDbVo(conFilter,fields,"hrpi_familymemb","createtime asc");
            //处理删除、新增数据
            childPointModify(new CardBindDataDTO(getModel(),getView(),args,compareVo,getTimeMap(),queryDbVo));
            // Unlike the emergency contact and fertility plugins, the field list is not rebuilt
            // after childPointModify. The query runs with the fields computed before it.
            queryAndAssDataFromDb(queryDbVo);
            defineSpecial(new DefineSpecialVo(false,null,null,"shamedit_","shamdel_"));
        }
        return preBindDataVo;
    }

    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        int index = beforeCreatVo.getIndex();
        String key = (String) labMap.get("number");
        if ("familymembship".equals(key)){
            // The index is zero-based, so card 0 reads 家庭成员1.
            relMap.put(key, String.format(ResManager.loadKDString("家庭成员%s","FamilyMemberCardPlugin_0", "sihc-soebs-formplugin",new Object[0]),index + 1));
        }else if("name".equals(key)){
            String name = relMap.get("name");
            String labType = beforeCreatVo.getLabType();
            if("content".equals(labType)){
                // Only content labels are split on the full-width colon, and the second part is
                // kept: "A：B" becomes "B", and "A：B：C" also becomes "B". Head labels keep the
                // whole text.
                if(name.contains("：")){
                    String[] split = name.split("：");
                    name = split.length > 1 ? split[1] : name;
                }
            }
            String memberShip = "";
            Map<String, Object> dataMap = beforeCreatVo.getDataMap();
            // The membership value in dataMap is cast to DynamicObject and its "name" is used.
            // When it is null or empty, relMap is not written, so the colon-stripped name is also
            // discarded.
            DynamicObject dynamicObject = (DynamicObject) dataMap.get("familymembship");
            if (dynamicObject != null){
                memberShip =  dynamicObject.getString("name");
            }
            if(HRStringUtils.isNotEmpty(memberShip)){
                // With name B and membership M, the label becomes "B (M)".
                relMap.put(key,String.format(ResManager.loadKDString("%s (%s)","FamilyMemberCardPlugin_1", "sihc-soebs-formplugin",new Object[0]),name,memberShip));
            }
        }
        return false;
    }

    @Override
    protected boolean createLabel(BeforeCreatVo beforeCreatVo){
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        String key = (String) labMap.get("number");
        // createLabel makes no label for familymembship; every other key goes to the parent.
        if("familymembship".equals(key)){
            return false;
        }
        return super.createLabel(beforeCreatVo);
    }
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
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
