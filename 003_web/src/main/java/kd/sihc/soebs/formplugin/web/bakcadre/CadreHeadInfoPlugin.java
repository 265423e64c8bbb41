/*
 * Fills a read-only cadre header card from an employee object that arrives Base64-serialized in
 * the "employeeStr" show parameter. beforeBindData deserializes it and gets the person, employee
 * and position-related objects from BakCadreApplicationService. It reads service length from
 * AppointExternalService, and gender and photo from the hrpi person service through a dispatched
 * call. It sets each value on the model and hides a field's "<key>flex" container when the value
 * is missing. getFieldName couples lookup and hiding, so each map key must match its flex
 * control's prefix.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.control.Image;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.application.service.bakcadre.BakCadreApplicationService;
import kd.sihc.soebs.business.domain.appointeditor.AppointExternalService;

// 干部头部信息：姓名、编号、司龄、用工关系、任职情况等
public class CadreHeadInfoPlugin extends AbstractFormPlugin {

    private static final Log LOG = LogFactory.getLog(CadreHeadInfoPlugin.class);

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        String employeeStr = (String) getView().getFormShowParameter().getCustomParam("employeeStr");
        // With no serialized employee the header stays unbound.
        if(HRStringUtils.isEmpty(employeeStr)){
            return;
        }
        DynamicObject employeeEntity = (DynamicObject)SerializationUtils.deSerializeFromBase64(employeeStr);
        if (employeeEntity != null) {
            Map<String, Object> map = BakCadreApplicationService.getInstance()
                    .getEmpPosByEmployeeId(employeeEntity.getLong("employee.id"));
            DynamicObject person = (DynamicObject) map.get("person");

            //姓名
            getModel().setValue("name",person.getString("name"));
            //员工编号
            getModel().setValue("number",person.getString("number"));

            //司龄
            BigDecimal decimal = getServiceLength(person.getLong("id"));
            // Service length is truncated, not rounded. For example, "3.76" becomes 3.7 with
            // RoundingMode.DOWN, and the field shows "司龄3.7年".
            getModel().setValue("servicelength","司龄"+decimal.setScale(1, RoundingMode.DOWN).toString()+"年");

            //用工关系
            DynamicObject employee = (DynamicObject) map.get("employee");
            String laborrelstatus = employee.getString("laborrelstatus.name");
            if (!HRStringUtils.isEmpty(laborrelstatus)) {
                getModel().setValue("emprelstatus", laborrelstatus);
            } else {
                // An empty labour relation name hides the whole labour relation block instead of
                // showing a blank value.
                getView().setVisible(Boolean.FALSE, new String[] { "emprelstatusflex" });
            }

            //任职情况
            getModel().setValue("servicetype", getFieldName(map, "postype"));

            // 人员基本信息
            Map<String, Object> resultMap = getPersonInfo(person.getLong("id"));
            //性别
            if (resultMap.get("gender") != null) {
                // Gender is taken from the base-info map, and its container is hidden when the map
                // has no gender entry.
                getModel().setValue("gender", resultMap.get("gender"));
            } else {
                getView().setVisible(Boolean.FALSE, new String[]{"genderflex"});
            }

            //头像
            Image image = this.getControl("userphoto");
            // 获取图片url
            image.setUrl(HRImageUrlUtil.getImageFullUrl((String) resultMap.get("headsculpture")));

            //任职公司
            getModel().setValue("company", getFieldName(map, "company"));

            //行政组织
            getModel().setValue("adminorg", getFieldName(map, "adminorg"));

            //职务
            getModel().setValue("job", getFieldName(map, "job"));

            //任职岗位
            getModel().setValue("position", getFieldName(map, "position"));

            //工作地点
            getModel().setValue("workplace", getFieldName(map, "workplace"));


        }
    }

    private BigDecimal getServiceLength(Long personId){
        List<Long> personIds = Collections.singletonList(personId);
        // Only the first returned row is read, which relies on the service returning a row for the
        // single requested person id.
        DynamicObject[] servicelength = AppointExternalService.queryPersonServiceLength(personIds);
        return new BigDecimal(servicelength[0].getString("servicelength"));
    }

    /**
     * 查询人员基本信息
     *
     * @param id 人员id
     * @return 人员基本信息
     */
    private Map<String, Object> getPersonInfo(Long id) {
        try {
            // Calls the hrpi person service by cloud, app, service and method name. The returned
            // object is cast unchecked to a map.
            Map<String, Object> resultMap = (Map<String, Object>) DispatchServiceHelper.invokeBizService("hrmp","hrpi","IHRPIPersonService","getPersonBaseInfo", new Object[] { id });
            return resultMap;
        } catch (Exception exp) {
            // Any failure is rethrown as a KDException whose error code combines this class's
            // simple name with the original message, so binding stops.
            throw new KDException(exp, new ErrorCode(this.getClass().getSimpleName(), exp.getMessage()),
                    new Object[0]);
        }
    }

    private String getFieldName(Map<String, Object> map,String field){
        DynamicObject dynamicObject = (DynamicObject) map.get(field);
        if(dynamicObject==null){
            // For example, a missing "company" object hides "companyflex", and the method returns
            // an empty string for the field value.
            this.getView().setVisible(Boolean.FALSE,new String[]{field.concat("flex")});
            return "";
        }
        return dynamicObject.getString("name");
    }

}
