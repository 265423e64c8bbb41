/*
 * Builds preview cards of a person's identity credentials (entity hrpi_percre), with front and
 * back images and attachments. prefixHandlerBeforeBindData may hide a panel, then queries the
 * person's credentials with the main one ordered first and hands them to the base drawing. The
 * label hooks turn ismajor into a "main credential" tag, and createLabel reports true for the
 * ismajor label of non-main records. handlerDel refuses to delete a main credential.
 * isImageAttachment tells, per record, whether images, attachments or neither are shown, based on
 * credential type and image fields.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.operate.MutexHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

public class PercreCardPlugin extends AbstractCardDrawEdit {

    /**
     * Field name shared by the label hooks, the delete check and the query ordering.
     */
    public static final String IS_MAJOR = "ismajor";


    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        FormShowParameter formShowParameter = preBindDataVo.getFormShowParameter();
        Long person = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person"));
        // 设置多附件控件隐藏
        if (AttacheHandlerService.getInstance().judgeIsMain(formShowParameter)) {
            // The panel is hidden before the person check, so it is hidden even when no data is
            // loaded.
            getView().setVisible(Boolean.FALSE, "marginflexpanelap");
        }
        // A missing or zero person id stops here, after the panel handling but before any query.
        if (person == null || person.longValue() == 0) {
            return preBindDataVo;
        }
        // The last argument names the two image fields and the attachment control; the same names
        // are repeated in defineSpecial.
        CardViewCompareVo compareVo = new CardViewCompareVo("", "credentialstype", IS_MAJOR, "percardname,number,expirationdate", "faceimage,reverseimage,attachmentpanelap_std");
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));

        QFilter personFilter = new QFilter("person", "=", person);
        QFilter[] conFilter = {personFilter};
        // ismajor is the first sort key and createtime the second, so rows sort by the
        // main-credential flag first and then newest first.
        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_percre", "ismajor desc, createtime desc");

        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo, this.getTimeMap(), queryDbVo));
        queryAndAssDataFromDb(queryDbVo);
        // 自定义标变色时间参数
        DefineSpecialVo defineSpecialVo = new DefineSpecialVo(false, null, null, "shamedit_", "shamdel_");
        defineSpecial(defineSpecialVo);
        return preBindDataVo;
    }

    /**
     * Unlike the qualification card, there is no super call and the result is always false. The
     * tag text is replaced only when ismajor holds Boolean true; null or non-Boolean values keep
     * the default text.
     */
    @Override
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        String key = (String) labMap.get("number");

        if (IS_MAJOR.equals(key)) {
            Object major = dataMap.get(key);
            if (major instanceof Boolean && (Boolean) major) {
                relMap.put(key, ResManager.loadKDString("主证件", "PercreCardPlugin_0", "sihc-soebs-formplugin", new Object[0]));
            }
        }
        return false;
    }
    @Override
    protected boolean createLabel(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        // flag becomes true only for the ismajor label when its value is Boolean false. Every
        // other label, and a null ismajor, gives false.
        String field = (String)labMap.get("number");
        boolean flag = false;
        if(IS_MAJOR.equals(field)){
            Object major = dataMap.get(field);
            if ((major instanceof Boolean) && !(Boolean) major) {
                flag = true;
            }
        }
        return flag;
    }


    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        // 获取父类数据
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        // 是否需要产生小卡片
        timeMap.put("card", "1");
        // 设置小卡片宽度
        timeMap.put("cardwidth", "420px");
        // 与边距之差
        timeMap.put("margincontent", "96%");
        // 是否添加附件
        timeMap.put("attach", Boolean.TRUE);
        // 动态属性字段
        timeMap.put("dyfield", "dyfield");
        // 表单正面照字段
        timeMap.put("imagetypeface", "faceimage");
        // 表单反面照字段
        timeMap.put("imagetypeback", "reverseimage");
        // 需本地化的标签
        timeMap.put("resetap", Boolean.TRUE);
        // 需删除的附件控件
        timeMap.put("delattach", "attachmentpanelap_std");
        // 需删除的附件控件所在的表单编码
        timeMap.put("delattachform", "hrpi_percre");
        // 模态框打标识
        timeMap.put("viewshowdialog", "1");
        return timeMap;
    }

    @Override
    protected void handlerDel(String labelName) {
        // The record id is whatever follows the last underscore; for example, a label named
        // shamdel_1001 yields "1001".
        String id = labelName.substring(labelName.lastIndexOf('_') + 1);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_percre");
        DynamicObject dy = serviceHelper.queryOne(id);
        // Reads the stored flag from the database rather than from the card data, so the check
        // reflects the saved record.
        boolean isMajor = dy.getBoolean("ismajor");
        if(isMajor){
            getView().showErrorNotification(ResManager.loadKDString("主证件不可删除", "PercreCardPlugin_1", "sihc-soebs-formplugin", new Object[0]));
            // The view's operation mutex is released on this early exit, because super.handlerDel
            // is not reached.
            MutexHelper.release(getView());
            return;
        }
        super.handlerDel(labelName);
    }

    @Override
    protected Boolean isImageAttachment(Map<String, Object> dataMap) {
        // Returns one of three values: TRUE, FALSE or null. With no credential type, the result
        // falls through to TRUE.
        Object credentialstype = dataMap.get("credentialstype");
        if (!HRObjectUtils.isEmpty(credentialstype)) {
            long id = ((DynamicObject) credentialstype).getLong("id");
            // For the credential type with id NUMBER_1150_ID, the decision rests only on
            // attachments: FALSE when the attachmentpanelap_std control holds any, null when it
            // holds none.
            if (id == HspmCommonConstants.NUMBER_1150_ID) {
                List<Map<String, Object>> attTotal = AttachmentServiceHelper.getAttachments("hrpi_percre", (Long) dataMap.get("id"), "attachmentpanelap_std");
                if (attTotal != null && attTotal.size() != 0){
                    return Boolean.FALSE;
                }else {
                    return null;
                }
            } else if (objectIsBlank(dataMap.get("faceimage")) && objectIsBlank(dataMap.get("reverseimage"))) {
                return null;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * A value counts as blank when it is null or its string form is empty.
     */
    private Boolean objectIsBlank(Object obj) {
        return obj == null || HRStringUtils.isEmpty(obj.toString());
    }
}
