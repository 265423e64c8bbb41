// Stand-in for the platform's service factory: the business log service records to the host's log.
package kd.bos.service;

import kd.bos.log.api.ILogService;
import standin.Recorder;

public class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == ILogService.class) {
            return (T) (ILogService) logInfo -> Recorder.record("business log", logInfo);
        }
        throw new IllegalArgumentException("no stand-in service " + clazz.getName());
    }
}
