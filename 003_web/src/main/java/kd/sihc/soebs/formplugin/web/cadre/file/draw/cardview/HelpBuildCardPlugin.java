/*
 * Builds the support-assignment cards for one person. It can first hide layout panels when the
 * attachment service judges the form attachment-led. It uses startdate and enddate, company,
 * position and type as head fields and description as content, with attachmentpanelap_std as the
 * attachment panel. Rows from hrpi_helpbuildinfo come newest start date first. defineSpecial names
 * the attachment panel and form to delete on redraw, and customChangeLabelStyle widens the
 * description content labels.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * @description: 对口支援信息(卡片)执行插件
 */
public class HelpBuildCardPlugin extends AbstractCardDrawEdit {
    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        //  以附件为主时先隐藏主布局面板
        boolean main = AttacheHandlerService.getInstance().judgeIsMain(getView().getFormShowParameter());
        // When attachment-led, flexpanelap is hidden before the parent's prefix handler runs.
        if(main){
            getView().setVisible(false,"flexpanelap");
        }
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Object personObj = formShowParameter.getCustomParam("person");
        Long personId = HRJSONUtils.getLongValOfCustomParam(personObj);
        // A second check, after the parent handler, hides marginflexpanelap as well.
        if(AttacheHandlerService.getInstance().judgeIsMain(formShowParameter)){
            getView().setVisible(false,"marginflexpanelap");
        }
        if(personId != null && personId != 0){
            // 创建查询、对比字段map，删除，重绘子panel控件
            CardViewCompareVo compareVo = new CardViewCompareVo("startdate,enddate","hbcomp,hbposition,hbtype","","description","attachmentpanelap_std");
            List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(),compareVo));
            QFilter[] conFilter = new QFilter[]{new QFilter("person", QCP.equals,personId)};
            // "startdate desc" puts the latest assignment first.
            QueryDbVo queryDbVo = new QueryDbVo(conFilter,fields,"hrpi_helpbuildinfo","startdate desc");
            childPointModify(new CardBindDataDTO(getModel(),getView(),args,compareVo,getTimeMap(),queryDbVo));
            // The field list is not rebuilt after childPointModify. defineSpecial below gets true
            // first and the edit/delete prefixes in its second and third positions, unlike the
            // other card plugins.
            queryAndAssDataFromDb(queryDbVo);
            // 卡片编辑、删除按钮的特殊处理
            defineSpecial(new DefineSpecialVo(true,"shamedit_","shamdel_",null,null));
        }
        return preBindDataVo;
    }

    /**    调用父类删除方法
     *
     * @param labelName 标签名
     **/
    @Override
    protected void handlerDel(String labelName) {
        // Delegates unchanged to the parent's delete handling.
        super.handlerDel(labelName);
    }

    /**    重写defineSpecial方法补充特殊处理
     *
     * @param dsVo 特殊处理参数
     **/
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        Map<String, Object> defineMap = super.defineSpecial(dsVo);
        //重绘时需要删除的附件控件及其表单
        defineMap.put("delattach","attachmentpanelap_std");
        defineMap.put("delattachform","hrpi_helpbuildinfo");
        defineMap.put("attach",Boolean.TRUE);
        defineMap.put("viewshowdialog","1");
        return defineMap;
    }

    @Override
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {
        String labType = afterCreatVo.getLabType();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        if ("content".equals(labType)){
            String id = fieldAp.getId();
            // The match uses contains on the control id, so any content label whose id includes
            // "description" gets the 96% width.
            if(id.contains("description")){
                fieldAp.setWidth(new LocaleString("96%"));
            }
        }

    }
}
