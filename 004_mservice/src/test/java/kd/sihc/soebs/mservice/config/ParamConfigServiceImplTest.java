/*
 * Runs the S7 parameter-config scenario. Other apps read config 1010 through the service factory
 * and get the cadre-category maps, the generation rule and the push result. A lookup with no
 * registered implementation ends in an error.
 */
package kd.sihc.soebs.mservice.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.Host;

class ParamConfigServiceImplTest {

    @Test
    void otherAppsReadConfig1010ThroughTheServiceFactory() throws Exception {
        String out = Host.run(new File("../scenarios/s7-param-config.json"));
        assertTrue(out.contains("returned: {moveposi=hbss_cadrecategory#11(中层干部), movepost=hbss_cadrecategory#12(高层干部)}"), out);
        assertTrue(out.contains("returned: {dismissposi=hbss_cadrecategory#12(高层干部), dismisspost=null}"), out);
        assertTrue(out.contains("== step 3: generation rule\n   returned: 1\n"), out);
        assertTrue(out.contains("== step 4: push to the external service\n   returned: true\n"), out);
        // The factory throws a RuntimeException when no implementation is registered for the
        // service name.
        assertTrue(out.contains("error: RuntimeException: ParamConfigServiceImpl对应的服务实现未找到"), out);
    }
}
