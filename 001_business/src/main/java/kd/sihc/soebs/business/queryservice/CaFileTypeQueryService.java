/*
 * Looks up one soebs_cafiletype record by an exact match on its number field, using a single
 * helper bound to that entity.
 */
package kd.sihc.soebs.business.queryservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @ClassName CaFileTypeQueryService
 * @Description 人员档案绑定的多个文件类型
 **/
public class CaFileTypeQueryService {

    /**
     * Static, so every instance shares this helper and queries the same entity.
     */
    private static final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_cafiletype");

    public DynamicObject queryOneByNum(String num) {
        QFilter qFilter = new QFilter("number", QCP.equals, num);
        return hrBaseServiceHelper.queryOne(new QFilter[]{qFilter});
    }

}
