// Stand-in for the HR history model, simplified: the business object's row (id = boid) is the current
// version; each change also writes a version row, and the version before it is superseded.
package kd.hr.hbp.business.application.impl.newhismodel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisTransRevocationBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisTransRevocationListBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.common.api.EnumResponseCode;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import standin.Query;
import standin.Store;
import standin.Values;

/**
 * Every response here carries the success code and no error message, and a version change reads
 * none of the request's immediate-effect, atomic-transaction or operation-type settings;
 * noLineTimeHisVersionChange simply runs hisVersionChange.
 */
public class HisModelController {

    private static final HisModelController INSTANCE = new HisModelController();
    private static final Date END_OF_TIME = Values.toDate("2999-12-31");

    public static HisModelController getInstance() {
        return INSTANCE;
    }

    public HisResponse<VersionChangeRespData> hisVersionChange(HisVersionParamBo param) {
        String entity = param.getEntityNumber();
        List<DynamicObject> written = new ArrayList<>();
        for (DynamicObject dyn : param.getHisDyns()) {
            long boid = Values.toLong(dyn.get("boid"));
            DynamicObject current = boid == 0L ? null : Store.findById(boid);
            if (current == null) {
                boid = Values.toLong(dyn.getPkValue());
                if (boid == 0L) {
                    boid = Store.nextId();
                }
                current = new DynamicObject(Store.type(entity));
            }
            for (DynamicObject old : Query.find(entity, new QFilter[]{new QFilter("boid", "=", boid),
                    new QFilter("iscurrentversion", "=", Boolean.FALSE), new QFilter("datastatus", "=", "1")})) {
                DynamicObject superseded = Store.copy(old);
                superseded.set("datastatus", EnumHisDataVersionStatus.INVALIDED.getStatus());
                superseded.set("bsled", new Date());
                Store.save(entity, superseded);
            }
            Date bsed = dyn.getDate("bsed") == null ? new Date() : dyn.getDate("bsed");
            DynamicObject version = Store.copy(dyn);
            version.set("id", Values.toLong(dyn.getPkValue()) == boid ? 0L : dyn.getPkValue());
            version.set("boid", boid);
            version.set("sourcevid", boid);
            version.set("iscurrentversion", Boolean.FALSE);
            version.set("datastatus", EnumHisDataVersionStatus.EFFECTING.getStatus());
            version.set("bsed", bsed);
            version.set("bsled", END_OF_TIME);
            Store.save(entity, version);

            for (String key : new ArrayList<>(dyn.values().keySet())) {
                if (!"id".equals(key)) {
                    current.set(key, dyn.values().get(key));
                }
            }
            current.set("id", boid);
            current.set("boid", boid);
            current.set("sourcevid", version.getPkValue());
            current.set("iscurrentversion", Boolean.TRUE);
            current.set("datastatus", EnumHisDataVersionStatus.EFFECTING.getStatus());
            current.set("bsed", bsed);
            Store.save(entity, current);
            written.add(Store.copy(current));
            written.add(version);
        }
        return new HisResponse<>(EnumResponseCode.SUCCESS.getCode(), null,
                new VersionChangeRespData(written.toArray(new DynamicObject[0])));
    }

    public HisResponse<VersionChangeRespData> noLineTimeHisVersionChange(HisVersionParamBo param) {
        return hisVersionChange(param);
    }

    /** Deletes the business objects with all their versions. */
    public void deleteBo(HisBaseBo bo) {
        for (DynamicObject row : Query.find(bo.getEntityNumber(), new QFilter[]{new QFilter("boid", "in", bo.getBoIdList())})) {
            Store.delete(bo.getEntityNumber(), row.getPkValue());
        }
    }

    /** Revokes a business event: the objects it made (its rows in the event relation) are deleted. */
    public void revocationEvent(HisTransRevocationListBo listBo) {
        for (HisTransRevocationBo bo : listBo.getListHisTransRevocationBo()) {
            List<Long> boids = new ArrayList<>();
            for (String relationEntity : Store.entities()) {
                if (relationEntity.endsWith("_busieventreltpl")) {
                    for (DynamicObject relation : Query.find(relationEntity, new QFilter[]{
                            new QFilter("event", "=", listBo.getEventId()), new QFilter("sourceentity", "=", bo.getEntityNumber())})) {
                        boids.add(Values.toLong(relation.get("boid")));
                        Store.delete(relationEntity, relation.getPkValue());
                    }
                }
            }
            HisBaseBo baseBo = new HisBaseBo();
            baseBo.setEntityNumber(bo.getEntityNumber());
            baseBo.setBoIdList(boids);
            deleteBo(baseBo);
        }
    }
}
