/*
 * Declares the cadre to-do operations: creating entries from raw maps or cadre files, transmitting
 * and finishing transmitted entries, ignoring entries with a reason, invalidating them by cadre
 * id, and listing used manage org ids; it also inherits CadreTodoListConstants.
 */
package kd.sihc.soebs.business.domain.cadrefile;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.common.constants.cadrefile.CadreTodoListConstants;

public interface CadreTodoListDomainService extends CadreTodoListConstants {

    void create(List<Map<String, Object>> todoDataList);

    void createCadreFile(DynamicObject[] cadreFiles);

    void transmitCadreFile(DynamicObject[] cadreFiles, Map<Long, Long> transmitIdMap);

    List<Long> getUsedManageOrgIdList();

    void finishTransmitTodo(Map<Long, Long> transmitIdMap);

    void ignoreTodo(DynamicObject[] AllCadreFiles, final Object ignoreReason);

    void invalidTodo(final List<Long> cadreIds);
}
