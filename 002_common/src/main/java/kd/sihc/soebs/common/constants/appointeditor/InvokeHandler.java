/*
 * Single shared instance that calls a business service. It passes the cloud, app, service and
 * method ids from an InvokeParam, plus the given arguments, to
 * DispatchServiceHelper.invokeBizService, times the call with a StopWatch, and logs the start, any
 * failure and the elapsed nanoseconds. Any exception becomes a null result, so null means either a
 * failure or a null reply.
 */
package kd.sihc.soebs.common.constants.appointeditor;

import java.util.function.Function;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

import org.apache.commons.lang3.time.StopWatch;

public class InvokeHandler<T> {

    private static final Log LOGGER = LogFactory.getLog(InvokeHandler.class);

    private InvokeHandler(){

    }



    private static final InvokeHandler invokeHandler = new InvokeHandler();

    public static InvokeHandler getInstance(){
        return invokeHandler;
    }


    public T invokeService(InvokeParam invokeParam,Object...param){
       return invokeService(param).apply(invokeParam);
    }

    private Function<InvokeParam,T> invokeService(Object...param){
        return invokeParam -> {
            StopWatch stopWatch = new StopWatch(invokeParam.getMethodId());
            try {
                stopWatch.start();
                LOGGER.info("InvokeHandler start invoke "+invokeParam.getMethodId());
                // The cast is unchecked, so a result of the wrong type is not caught here; it
                // fails with ClassCastException where the caller uses it as T.
                return (T)DispatchServiceHelper.invokeBizService(invokeParam.getCloudId(),invokeParam.getAppId(),invokeParam.getServiceId(),invokeParam.getMethodId(),param);
            }catch (Exception e){
                LOGGER.error("InvokeHandler Invoke "+invokeParam.getMethodId()+" error info: "+e.getMessage());
                return null;
            }finally {
                // Runs on success and failure alike, so the elapsed time is always logged.
                stopWatch.stop();
                LOGGER.info("InvokeHandler finish invoke +"+invokeParam.getMethodId()+"cost time : "+stopWatch.getNanoTime());
            }
        };
    }




}
