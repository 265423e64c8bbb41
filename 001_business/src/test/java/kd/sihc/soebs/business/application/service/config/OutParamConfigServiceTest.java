/*
 * Checks the configuration that another application reads. One scenario step reads a switch by
 * name and another a typed invoker class name. Then getConfigData is called directly to check each
 * kind of value in the map.
 */
package kd.sihc.soebs.business.application.service.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Host;

class OutParamConfigServiceTest {

    @Test
    void anotherAppGetsTheConfigMapWithReferencesSwitchesAndInvokerNamesAndSingleValuesByName() throws Exception {
        String out = Host.run(new File("../scenarios/p11-out-param-config.json"));
        assertTrue(out.contains("step 2: the publicity switch by name\n   returned: true\n"), out);
        assertTrue(out.contains("typed\n   returned: kd.sihc.soebs.business.domain.integration.ExtDispAPIInvoker\n"), out);
        // the map holds the to-do categories as references, the switches as booleans and the invokers as class names
        Map<String, Object> config = new OutParamConfigService().getConfigData();
        // To-do categories come back as DynamicObject references; both keys here point at the row
        // with id 11.
        assertEquals(11L, ((DynamicObject) config.get("moveposi")).getLong("id"));
        assertEquals(11L, ((DynamicObject) config.get("dismisspost")).getLong("id"));
        // Switches are Boolean objects, so they are compared with Boolean.TRUE and Boolean.FALSE
        // rather than by truthiness.
        assertEquals(Boolean.TRUE, config.get("pubperoa"));
        assertEquals(Boolean.FALSE, config.get("outmsgoa"));
        assertEquals("kd.sihc.soebs.business.domain.integration.ExtPublicityAPIInvoker", config.get("pubperoaplugin"));
        assertEquals("kd.sihc.soebs.business.domain.integration.ExtDispAPIInvoker", config.get("outmsgoaplugin"));
    }
}
