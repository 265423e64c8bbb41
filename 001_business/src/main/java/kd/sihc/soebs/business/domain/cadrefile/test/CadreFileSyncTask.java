/*
 * Scheduled job that ignores its context and parameters and runs a full sync over every current
 * cadre file record with business status 1.
 */
package kd.sihc.soebs.business.domain.cadrefile.test;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;

public class CadreFileSyncTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        CadreFileSyncDomainService domainService = new CadreFileSyncDomainService();
        domainService.sync();

    }
}
