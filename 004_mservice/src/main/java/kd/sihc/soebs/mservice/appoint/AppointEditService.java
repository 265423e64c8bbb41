/*
 * Implements IAppointEditService by delegating everything to AppointEditorHelper: lists of field
 * maps become Person objects, and a Person list becomes an editor address string.
 */
package kd.sihc.soebs.mservice.appoint;

import java.util.List;
import java.util.Map;

import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.domain.appointeditor.AppointEditorHelper;
import kd.sihc.soebs.mservice.api.IAppointEditService;

/**
 * Has no fields, so calls share no state.
 */
public class AppointEditService implements IAppointEditService {
    /**
     * 生成任免审编辑器传参
     *
     * @param personList 参数集合
     * @return 返回地址
     */
    @Override
    public String appointEditorUrl(List<Person> personList){
        return AppointEditorHelper.appointEditorUrl(personList);
    }


    /**
     * 任免审编辑器对象赋值
     * @param editorFormMap 人员信息集合
     * @return List<Person>
     */
    @Override
    public List<Person> getPersonObject(List<Map<String, Object>> editorFormMap){
        return  AppointEditorHelper.getPersonObject(editorFormMap);
    }

    /**
     * 生成任免审编辑器对象
     * @param editorFormMap 人员信息集合
     * @return 编辑器地址
     */
    @Override
    public String generateEditor(List<Map<String, Object>> editorFormMap) {
        // Chains the two helper calls and returns the same string as calling getPersonObject and
        // then passing its result to appointEditorUrl.
        List<Person> personObject = AppointEditorHelper.getPersonObject(editorFormMap);
        return AppointEditorHelper.appointEditorUrl(personObject);
    }

}
