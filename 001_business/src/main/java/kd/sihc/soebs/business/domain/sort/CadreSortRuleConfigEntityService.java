/*
 * Reads sort-rule configuration from the soebs_cadresortrulecnf entity, selected by objkey.
 * getCadreRuleConfigBean turns the configuration's entry rows into beans, keeping only effective
 * rows, ordered by ascending sortnum. getCadreSortRuleConf returns the entry field names for the
 * same key, aliased as "name".
 */
package kd.sihc.soebs.business.domain.sort;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CadreSortRuleConfigEntityService {

    /**
     * One static helper is shared by all instances and bound to the rule configuration entity.
     */
    private static final HRBaseServiceHelper HELPER = HRBaseServiceHelper.create("soebs_cadresortrulecnf");

    public List<CadreRuleConfigBean> getCadreRuleConfigBean(String sortObjKey) {
        // Loads only the entry columns that the beans need, for the single configuration matching
        // objkey.
        DynamicObject sortRuleConf = HELPER.queryOne("entryentity.fieldkey,entryentity.sortnum,entryentity.effect,entryentity.ascending", new QFilter("objkey", "=", sortObjKey));
        // 未配置排序规则
        if (sortRuleConf == null) {
            // Returns a mutable empty list, so callers treat a missing configuration the same as
            // an empty one.
            return Lists.newArrayList();
        }
        DynamicObjectCollection coll = sortRuleConf.getDynamicObjectCollection("entryentity");
        List<CadreRuleConfigBean> cadreRuleConfigBeans = Lists.newArrayListWithExpectedSize(coll.size());
        // The sequential sort is stable, so rows with equal sortnum keep their entry order, and
        // that order sets their priority in the comparator.
        coll.stream()
                // 过滤生效
                .filter(obj -> obj.getBoolean("effect"))
                // 排序
                .sorted(Comparator.comparing(obj -> obj.getInt("sortnum")))
                // 转化为 Bean
                .forEach(obj -> {
                    CadreRuleConfigBean cadreRuleConfigBean = new CadreRuleConfigBean();
                    cadreRuleConfigBean.setFieldKey(obj.getString("fieldkey"));
                    // Only fieldKey and ascending are set; downstream sorting reads nothing else.
                    cadreRuleConfigBean.setAscending(obj.getBoolean("ascending"));
                    cadreRuleConfigBeans.add(cadreRuleConfigBean);
                });
        return cadreRuleConfigBeans;
    }

    public DynamicObject[] getCadreSortRuleConf(String sortObjKey) {
        DynamicObject[] dynamicObjects = HELPER.queryOriginalArray("entryentity.fieldname name", new QFilter("objkey", "=", sortObjKey).toArray() );
        return dynamicObjects;
    }
}
