/*
 * Contract for the appointment editor: turn id maps into Person objects, and build an editor
 * address from persons or ids.
 */
package kd.sihc.soebs.mservice.api;

import java.util.List;
import java.util.Map;

import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;

public interface IAppointEditService {

    String appointEditorUrl(List<Person> person);

    List<Person> getPersonObject(List<Map<String, Object>> ids);

    /*
    * 人员任免文编辑表页面跳转
    *
    * */
   String generateEditor(List<Map<String, Object>> ids);

}
