// Stand-in for the HR SDK's employee file (hspm_ermanfile) repository, over the host's store.
package kd.sdk.hr.hspm.business.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ErmanFileRepository {

    private static final HRBaseServiceHelper ERMANFILE_HELPER = new HRBaseServiceHelper("hspm_ermanfile");

    public static DynamicObject[] listErmanfiles(List<Long> ermanFileIds) {
        return ERMANFILE_HELPER.query(new QFilter[]{new QFilter("id", "in", ermanFileIds)});
    }

    public static DynamicObject[] getErmanFileIdByEmporgRel(Set<String> numberSet, Set<String> orgNumberSet,
            Set<String> positionNumberSet, Set<String> stdPositionNumberSet, Set<String> jobNumberSet) {
        List<QFilter> filters = emporgRelFilters(numberSet, orgNumberSet, positionNumberSet, stdPositionNumberSet, jobNumberSet);
        filters.add(new QFilter("businessstatus", "=", "1"));
        return ERMANFILE_HELPER.query(filters.toArray(new QFilter[0]));
    }

    public static DynamicObject[] getAllErmanFileIdByEmporgRel(Set<String> numberSet, Set<String> orgNumberSet,
            Set<String> positionNumberSet, Set<String> stdPositionNumberSet, Set<String> jobNumberSet) {
        List<QFilter> filters = emporgRelFilters(numberSet, orgNumberSet, positionNumberSet, stdPositionNumberSet, jobNumberSet);
        return ERMANFILE_HELPER.query(filters.toArray(new QFilter[0]));
    }

    private static List<QFilter> emporgRelFilters(Set<String> numberSet, Set<String> orgNumberSet,
            Set<String> positionNumberSet, Set<String> stdPositionNumberSet, Set<String> jobNumberSet) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("number", "in", numberSet));
        filters.add(new QFilter("empposrel.adminorg.number", "in", orgNumberSet));
        if (positionNumberSet != null && !positionNumberSet.isEmpty()) {
            filters.add(new QFilter("empposrel.position.number", "in", positionNumberSet));
        }
        if (stdPositionNumberSet != null && !stdPositionNumberSet.isEmpty()) {
            filters.add(new QFilter("empposrel.stdposition.number", "in", stdPositionNumberSet));
        }
        if (jobNumberSet != null && !jobNumberSet.isEmpty()) {
            filters.add(new QFilter("empposrel.job.number", "in", jobNumberSet));
        }
        return filters;
    }
}
