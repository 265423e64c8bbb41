/*
 * Extension point that produces a resume string from an info map.
 */
package kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor;

import java.util.Map;

/**
 * 干部任免审批表扩展接口
 */
public interface IAppointEditorService {

    String generateResume(Map<String, Object> info);
}
