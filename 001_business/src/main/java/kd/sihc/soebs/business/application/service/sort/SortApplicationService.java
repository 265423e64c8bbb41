/*
 * Recomputes sort numbers for an entity's records from a cadre sort rule configuration, optionally
 * adds user sort numbers, and saves the records. It also exposes a shared function that builds an
 * in-filter from a grouping property.
 */
package kd.sihc.soebs.business.application.service.sort;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.sort.CadreSortDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

public class SortApplicationService {

    private static final Log log = LogFactory.getLog(SortApplicationService.class);

    private final CadreSortDomainService cadreSortDomainService = ServiceFactory.getService(CadreSortDomainService.class);

    public void sortByRuleConf(String entityKey, String sortConfKey, List<QFilter> filters,
                               String customerQueryFields, boolean updateUserSortNum) {
        // 根据干部排序规则配置排序
        log.info("SortApplicationService.sortByRuleConf, entityKey: {}, sortConfKey: {}, filters: {}",
                entityKey, sortConfKey, filters);
        // The domain service returns the matched records with rule sort numbers already set on
        // them.
        List<DynamicObject> setRuleSortNumObjs = this.cadreSortDomainService.setRuleSortNum(entityKey,
                sortConfKey, customerQueryFields, filters);
        if (updateUserSortNum) {
            // 设置用户排序号
            this.cadreSortDomainService.setUserSortNum(setRuleSortNumObjs);
        }
        // Saved in one update after the optional user sort step, so both numbers persist together.
        HRBaseServiceHelper.create(entityKey).update(setRuleSortNumObjs.toArray(new DynamicObject[0]));
    }

    /**
     * Collects each object's value of dataGroupKey, duplicates included, into an in filter on that
     * same property; e.g. values 5, 7, 5 give dataGroupKey in (5, 7, 5).
     */
    public static final BiFunction<String, DynamicObject[], QFilter> DEFAULT_FILTER_FUN = (dataGroupKey, paramObjs)->{
        List<Object> dataFilterList = Arrays.stream(paramObjs).map(obj->obj.get(dataGroupKey))
                .collect(Collectors.toList());
        return new QFilter(dataGroupKey, "in", dataFilterList);
    };
}
