/*
 * Static helpers that read and write any entity named by the caller, each wrapping
 * HRBaseServiceHelper. Most methods build a fresh helper for the given entity on every call, so
 * they share no state. Each method first checks its inputs; an empty entity name, and for some
 * methods empty filters, ids or columns, gives null, 0, an empty list or an empty array without
 * touching storage. Array results from queries are copied into a new ArrayList before being
 * returned.
 */
package kd.sihc.soebs.business.domain.repository.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import oadd.org.apache.commons.lang.StringEscapeUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class CommonRepository {

    /**
     * Shared helper built with an empty entity name, used only by count, which passes the entity
     * name on each call instead.
     */
    private static HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("");

    /**
     * 根据pk数组,删除
     *
     * @param pks        id数组
     * @param entityName 实体名称
     */
    public static void delete(Object[] pks, String entityName) {
        // An empty entity name makes the call a no-op, so nothing is deleted and no error is
        // raised.
        if (StringUtils.isEmpty(entityName)) {
            return;
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        hrBaseServiceHelper.delete(pks);
    }

    /**
     * 根据Qfilter范围删除
     *
     * @param entityName 实体名称
     */
    public static void deleteByFilter(QFilter[] qFilters, String entityName) {
        if (StringUtils.isEmpty(entityName)) {
            return;
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        hrBaseServiceHelper.deleteByFilter(qFilters);
    }

    /**
     * 该实体系列,满足条件有多少行
     *
     * @param entityName 实体名称
     */
    public static int count(QFilter[] qFilters, String entityName) {
        // Missing filters give 0 rather than counting every row, so an unfiltered count can't be
        // obtained through this method.
        if (StringUtils.isEmpty(entityName) || ArrayUtils.isEmpty(qFilters)) {
            return 0;
        }
        // The entity name travels as an argument here because the shared helper is not bound to
        // any entity.
        return hrBaseServiceHelper.count(entityName, qFilters);
    }

    /**
     * 新增动态对象
     *
     * @param entityName 实体名称,新增的实体
     */
    public static DynamicObject createDynamicObject(String entityName) {
        // Returns null for an empty name, so callers must check the result before setting fields
        // on it.
        if (StringUtils.isEmpty(entityName)) {
            return null;
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        return hrBaseServiceHelper.generateEmptyDynamicObject();
    }

    /**
     * 插入一个dynamicobject到数据库;
     *
     * @param object     一个动态对象
     * @param entityName 实体名称
     */
    public static Object insert(DynamicObject object, String entityName) {
        if (StringUtils.isEmpty(entityName)) {
            return null;
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        // Delegates to saveOne and returns its result as a plain Object, so callers cast it
        // themselves.
        return hrBaseServiceHelper.saveOne(object);
    }


    /**
     * 插入数组 dynamicobject到数据库;
     *
     * @param objects    动态对象数组
     * @param entityName 实体名称
     */
    public static Object insert(DynamicObject[] objects, String entityName) {
        if (StringUtils.isEmpty(entityName)) {
            return null;
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        return hrBaseServiceHelper.save(objects);

    }

    /**
     * 根据条件范围获取 数据对象
     *
     * @param qFilters   条件范围
     * @param entityName 实体名称
     */
    public static List<DynamicObject> selectByFilter(QFilter[] qFilters, String entityName) {
        // Both an entity name and at least one filter are required; otherwise an empty list comes
        // back without querying.
        if (StringUtils.isEmpty(entityName) || ArrayUtils.isEmpty(qFilters)) {
            return Collections.emptyList();
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        DynamicObject[] dynamicObjects = hrBaseServiceHelper.loadDynamicObjectArray(qFilters);
        if (ArrayUtils.isEmpty(dynamicObjects)) {
            return Collections.emptyList();
        }
        List<DynamicObject> list = new ArrayList<>(dynamicObjects.length);
        // Collections.addAll returns true only when the list changed, and the array is non-empty
        // here, so the filled list is returned. For example, 3 loaded objects give a list of size
        // 3.
        return Collections.addAll(list, dynamicObjects) ? list : Collections.emptyList();
    }


    public static List<DynamicObject> selectWithoutFilter(String queryColumn, String entityName) {
        // Splits the comma-separated column string into a list, so "id,name" becomes [id, name].
        // It then calls the list overload with null filters.
        return selectByFilter(Arrays.asList(queryColumn.split(",")), null, entityName);
    }

    public static List<DynamicObject> selectByFilter(String queryColumn, QFilter[] qFilters, String entityName) {
        return selectByFilter(Arrays.asList(queryColumn.split(",")), qFilters, entityName);
    }

    /**
     * 根据条件范围获取 数据对象,查询指定字段
     *
     * @param qFilters        条件范围
     * @param queryColumnList 字段列表
     * @param entityName      实体名称
     */
    public static List<DynamicObject> selectByFilter(List<String> queryColumnList, QFilter[] qFilters, String entityName) {
        if (CollectionUtils.isEmpty(queryColumnList) || StringUtils.isEmpty(entityName)) {
            return Collections.emptyList();
        }
        // Joins the columns back into one comma-separated selection string and resolves any Java
        // escape sequences in it, such as a backslash followed by t becoming a tab, before
        // querying.
        String queryColumnStr = StringEscapeUtils.unescapeJava(StringUtils.join(queryColumnList, ","));
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        // Unlike the filter-only overload, this one selects just the listed columns and runs even
        // when the filters are null or empty.
        DynamicObject[] dynamicObjects = hrBaseServiceHelper.query(queryColumnStr, qFilters);
        if (ArrayUtils.isEmpty(dynamicObjects)) {
            return Collections.emptyList();
        }
        List<DynamicObject> list = new ArrayList<>(dynamicObjects.length);
        return Collections.addAll(list, dynamicObjects) ? list : Collections.emptyList();
    }

    /**
     * 根据主键id,返回一个数据对象
     *
     * @param id         主键
     * @param entityName 实体名称
     */
    public static DynamicObject selectById(Long id, String entityName) {
        // A null id or empty name gives null, the same result a caller would get for a record that
        // is not found.
        if (Objects.isNull(id) || StringUtils.isEmpty(entityName)) {
            return null;
        }
        // 根据动态表单查询单据
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        return hrBaseServiceHelper.queryOne(id);
    }

    /**
     * 根据主键id列表 返回查询动态对象列表
     *
     * @param entityName 实体名称
     */
    public static List<DynamicObject> selectByIdList(List<Long> idList, String entityName) {
        if (CollectionUtils.isEmpty(idList) || StringUtils.isEmpty(entityName)) {
            return Collections.emptyList();
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        // The cast hands the ids over as a single Object[] of primary keys rather than as separate
        // arguments.
        DynamicObject[] dynamicObjects = hrBaseServiceHelper.loadDynamicObjectArray((Object[]) idList.toArray(new Long[0]));
        if (ArrayUtils.isEmpty(dynamicObjects)) {
            return Collections.emptyList();
        }
        List<DynamicObject> list = new ArrayList<>(dynamicObjects.length);
        return Collections.addAll(list, dynamicObjects) ? list : Collections.emptyList();
    }

    /**
     * 根据主键id列表 返回部分字段查询动态对象列表
     *
     * @param queryColumnList 查询字段
     * @param entityName      实体名称
     */
    public static List<DynamicObject> selectByIdList(List<Long> idList, List<String> queryColumnList, String entityName) {
        if (CollectionUtils.isEmpty(idList) || CollectionUtils.isEmpty(queryColumnList) || StringUtils.isEmpty(entityName)) {
            return Collections.emptyList();
        }
        String queryColumnStr = StringEscapeUtils.unescapeJava(StringUtils.join(queryColumnList, ","));
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        // An "in" filter on id loads only the requested columns; toArray wraps this single filter
        // into the array form that query expects.
        QFilter qFilter = new QFilter("id", "in", idList);
        DynamicObject[] dynamicObjects = hrBaseServiceHelper.query(queryColumnStr, qFilter.toArray());
        if (ArrayUtils.isEmpty(dynamicObjects)) {
            return Collections.emptyList();
        }
        List<DynamicObject> list = new ArrayList<>(dynamicObjects.length);
        return Collections.addAll(list, dynamicObjects) ? list : Collections.emptyList();
    }

    /**
     * 更新数据,入参为entiy表dyn集合
     *
     * @param objects    实体集合
     * @param entityName 实体名称
     */
    public static Object[] update(DynamicObject[] objects, String entityName) {
        // Empty input gives a shared empty array rather than null, so callers can always iterate
        // the result.
        if (ArrayUtils.isEmpty(objects) || StringUtils.isEmpty(entityName)) {
            return ArrayUtils.EMPTY_OBJECT_ARRAY;
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        return hrBaseServiceHelper.update(objects);
    }

    /**
     * 更新数据,入参为entiy表dyn
     *
     * @param object     实体
     * @param entityName 实体名称
     */
    public static Object update(DynamicObject object, String entityName) {
        if (Objects.isNull(object) || StringUtils.isEmpty(entityName)) {
            return null;
        }

        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        DynamicObject[] objects = {object};
        // update works on arrays, so the single object is wrapped in a one-element array and the
        // first entry of the result, the one for that object, is returned.
        return hrBaseServiceHelper.update(objects)[0];
    }

    /**
     * 根据实体名称创建一个动态对象
     *
     * @param serviceName 实体名称
     * @return 返回该实体的动态对象
     */
    public static DynamicObject generateDynamicObject(String serviceName) {
        // The name is passed straight to the helper here, with no check for an empty name.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(serviceName);
        return hrBaseServiceHelper.generateEmptyDynamicObject();
    }
}
