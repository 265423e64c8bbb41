/*
 * Contract for turning template text into a message from template data, variable-to-label maps and
 * a result collection.
 */
package kd.sihc.soebs.business.application.service.tempmanage;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface ITempManageParser {

    String parseMessage(String text, Map<String, Object> tempData, Map<String, String> varToLabelMaps, DynamicObjectCollection resultColl);

}
