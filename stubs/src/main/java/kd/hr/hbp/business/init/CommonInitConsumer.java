// Stand-in for the HR platform's import consumer: hands the message's rows to the init service that the
// project's metadata binds to their entity (init.<entity>), runs its validate, then its save on the rows that
// passed (a new service, as the import step after the check), and records the refused rows.
package kd.hr.hbp.business.init;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.mq.MessageAcker;
import kd.hr.hbp.common.init.InitInParam;
import kd.hr.hbp.common.init.InitOutMessage;
import standin.Metadata;
import standin.Recorder;

public class CommonInitConsumer {

    /** The body is {"entity": ..., "batch": ..., "data": [row, ...]}, each row a map with its Long "id". */
    @SuppressWarnings("unchecked")
    public void onMessage(Object body, String messageId, boolean resend, MessageAcker messageAcker) {
        Map<String, Object> message = (Map<String, Object>) body;
        String entity = (String) message.get("entity");
        String batch = (String) message.get("batch");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) message.get("data");
        AbstractInitDomainDataService checker = service(entity);
        checker.init(new InitInParam(entity, batch, rows));
        checker.validate();
        Map<Long, InitOutMessage> refused = new LinkedHashMap<>(checker.getInitOutParam().getData());
        List<Map<String, Object>> passed = rows.stream().filter(row -> !refused.containsKey((Long) row.get("id")))
                .collect(Collectors.toList());
        try {
            if (!passed.isEmpty()) {
                AbstractInitDomainDataService importer = service(entity);
                importer.init(new InitInParam(entity, batch, passed));
                try {
                    importer.save();
                } finally {
                    refused.putAll(importer.getInitOutParam().getData());
                }
            }
        } finally {
            Recorder.record("import " + entity + " refused rows", refused);
        }
    }

    private static AbstractInitDomainDataService service(String entity) {
        List<AbstractInitDomainDataService> services = Metadata.instances("init." + entity);
        if (services.isEmpty()) {
            throw new IllegalStateException("no init service bound to " + entity);
        }
        return services.get(0);
    }
}
