/*
 * Writes business operation log entries: record checks that the entity number is not blank, builds
 * an AppLogInfo tagged with that entity's application id and object id, adds the operation name
 * and description, and passes it to the log service.
 */
package kd.sihc.soebs.common.util;

import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;

import org.apache.http.util.Asserts;

/**
 * 业务日志
 */
public class AppLogUtils {

    /**
     * Looked up once when the class loads and shared by every record call.
     */
    private static ILogService service = ServiceFactory.getService(ILogService.class);

    private AppLogUtils() {
    }

    public static void record(String entityName, String opName, String opDesc) {
        Asserts.notBlank(entityName, "entityName");
        AppLogInfo appLogInfo = buildAppLog(entityName);
        appLogInfo.setOpName(opName);
        appLogInfo.setOpDescription(opDesc);
        service.addLog(appLogInfo);
    }

    private static AppLogInfo buildAppLog(String bizObjID) {
        AppLogInfo appLogInfo = new AppLogInfo();
        appLogInfo.setBizAppID(BizAppServiceHelp.getAppIdByFormNum(bizObjID));
        appLogInfo.setBizObjID(bizObjID);
        return appLogInfo;
    }
}
