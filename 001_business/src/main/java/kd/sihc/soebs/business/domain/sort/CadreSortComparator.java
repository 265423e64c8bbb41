/*
 * Orders entries of record id to field-value map by the rule list in list order. The first rule is
 * the primary key and each later rule breaks ties left by the earlier ones. Values that are not
 * Comparable are treated as null. With no rules, every pair compares equal, so List.sort, which is
 * stable, keeps the input order.
 */
package kd.sihc.soebs.business.domain.sort;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * @desc 干部信息排序
 */
public class CadreSortComparator implements Comparator<Map.Entry<Long, Map<String,Object>>>{

    private final List<CadreRuleConfigBean> sortProps;

    public CadreSortComparator(List<CadreRuleConfigBean> list){
        this.sortProps = list;
    }

    @Override
    public int compare(Map.Entry<Long, Map<String, Object>> o1, Map.Entry<Long, Map<String, Object>> o2) {
        if(sortProps != null && !sortProps.isEmpty()) {
            // 先造一个恰不影响两个数据直接的 Comparator 后续迭代拼接
            Comparator<Map.Entry<Long, Map<String, Object>>> comparator = Comparator.comparing(t -> 0);
            for (CadreRuleConfigBean cadreInfoSortBean : sortProps) {
                String filedKey = cadreInfoSortBean.getFieldKey();
                // The chained comparator is rebuilt on every compare call, so it always reflects
                // the current contents of sortProps.
                comparator = assembleOneComparator(comparator, filedKey, cadreInfoSortBean);
            }
            return comparator == null ? 0 : comparator.compare(o1, o2);
        }
        return 0;
    }

    /**
     * 组装一个字段的排序
     *
     * @param comparator
     * @param filedKey
     * @param cadreInfoSortBean
     */
    private Comparator<Map.Entry<Long, Map<String,Object>>> assembleOneComparator(Comparator<Map.Entry<Long, Map<String,Object>>> comparator,
                                                                                  String filedKey, CadreRuleConfigBean cadreInfoSortBean) {
        Comparator<Map.Entry<Long, Map<String, Object>>> curComparator = Comparator.comparing((Map.Entry<Long, Map<String, Object>> obj) -> {
            Object cObj = obj.getValue().get(filedKey);
            // Non-Comparable values collapse to null and therefore tie with real nulls.
            if (cObj instanceof Comparable) {
                return (Comparable) cObj;
            }
            return null;
        }, Comparator.<Comparable>nullsFirst(Comparator.naturalOrder()));
        // reversed() also flips the null order. Ascending values 3, null, 1 give null, 1, 3, while
        // descending gives 3, 1, null.
        if (!cadreInfoSortBean.getAscending()) {
            comparator = comparator.thenComparing(curComparator.reversed());
        } else {
            comparator = comparator.thenComparing(curComparator);
        }
        return comparator;
    }
}
