/*
 * After data binding, builds a one-person request from the show parameters personid, employeeid
 * and resource, marked customview "1". AppointEditorHelper turns it into Person objects, which are
 * handed as JSON to the custom control customcontrolap.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.domain.appointeditor.AppointEditorHelper;

public class CardFileViewPlugin extends AbstractFormPlugin {

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // 业务模型
        List<Map<String, Object>> personList = Lists.newArrayListWithExpectedSize(16);
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(16);
        map.put("personid", formShowParameter.getCustomParam("personid"));
        map.put("employeeid", formShowParameter.getCustomParam("employeeid"));
        map.put("resource", formShowParameter.getCustomParam("resource"));
        // 是否查看单据
        map.put("customview", "1");
        // The list holds only this one map, so getPersonObject is asked to build exactly one
        // person.
        personList.add(map);
        List<Person> personObject = AppointEditorHelper.getPersonObject(personList);
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(3);
        // The Person list is serialized with fastjson and stored under cusParam_personObj, the
        // only key in the data sent to the control.
        customParam.put("cusParam_personObj", JSON.toJSONString(personObject));
        CustomControl customcontrol = getView().getControl("customcontrolap");
        customcontrol.setData(customParam);
    }
}
