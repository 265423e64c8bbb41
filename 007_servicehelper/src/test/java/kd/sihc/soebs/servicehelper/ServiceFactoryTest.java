/*
 * Checks that ServiceFactory.getService, given an unknown name, throws a RuntimeException whose
 * message is that name followed by the not-found text.
 */
package kd.sihc.soebs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ServiceFactoryTest {

    @Test
    void anUnknownServiceIsRefusedByName() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("INoSuchService"));
        assertEquals("INoSuchService对应的服务实现未找到", e.getMessage());
    }
}
