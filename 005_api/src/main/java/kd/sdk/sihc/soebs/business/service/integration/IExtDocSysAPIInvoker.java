/*
 * Extension point with invoke, which maps parameter maps to result maps, and a follow-up
 * afterInvoke hook.
 */
package kd.sdk.sihc.soebs.business.service.integration;

import java.util.List;
import java.util.Map;

/**
 * 外部公文系统接口调用扩展接口
 */
public interface IExtDocSysAPIInvoker {

    List<Map<String, Object>> invoke(List<Map<String, Object>> params);

    void afterInvoke(List<Map<String, Object>> params);
}
