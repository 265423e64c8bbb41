// Stand-in for the HR platform's import consumer: hands the message's rows to the init service that the
// project's metadata binds to their entity (init.<entity>), runs its validate and save, records the refusals.
package kd.hr.hbp.business.init;

import java.util.List;
import java.util.Map;

import kd.bos.mq.MessageAcker;
import kd.hr.hbp.common.init.InitInParam;
import standin.Metadata;
import standin.Recorder;

public class CommonInitConsumer {

    /** The body is {"entity": ..., "batch": ..., "data": [row, ...]}, each row a map with its Long "id". */
    @SuppressWarnings("unchecked")
    public void onMessage(Object body, String messageId, boolean resend, MessageAcker messageAcker) {
        Map<String, Object> message = (Map<String, Object>) body;
        String entity = (String) message.get("entity");
        List<AbstractInitDomainDataService> services = Metadata.instances("init." + entity);
        if (services.isEmpty()) {
            throw new IllegalStateException("no init service bound to " + entity);
        }
        AbstractInitDomainDataService service = services.get(0);
        service.init(new InitInParam(entity, (String) message.get("batch"), (List<Map<String, Object>>) message.get("data")));
        service.validate();
        service.save();
        Recorder.record("import " + entity + " refused rows", service.getInitOutParam().getData());
    }
}
