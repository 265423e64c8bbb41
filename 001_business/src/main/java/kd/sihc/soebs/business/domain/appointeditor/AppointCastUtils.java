/*
 * Converts untyped values into typed collections and flattens platform dynamic objects into plain
 * maps. Each of the three cast methods builds a new collection. It returns that collection empty
 * when the input is not a List, Map or Set (null included), and otherwise casts every element or
 * key with Class.cast, so a mismatched element throws ClassCastException. castDynamicToMap turns
 * each object into a property-name map, reducing locale strings to current-locale text and
 * referenced objects to a name or id. setDefaultValueIfNullObject fills an empty value with a
 * zero-like default.
 */
package kd.sihc.soebs.business.domain.appointeditor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 类型转换工具
 */
public class AppointCastUtils {

    /**
     * 类型转换
     * 
     * @param obj
     *            源对象
     * @param clazz
     *            需要转成的类的对象
     * @param <T>
     *            返回参数泛型
     * @return 转换后的列表
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return result;
    }

    /**
     * Only the keys are cast; the values are copied unchanged into the new HashMap.
     */
    public static <T> Map<T, Object> castMap(Object obj, Class<T> keyClazz) {
        Map<T, Object> maps = new HashMap<>(16);
        if (obj instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) obj;
            map.forEach((key, val) -> {
                maps.put(keyClazz.cast(key), val);
            });
            return maps;
        }
        return maps;
    }

    public static <T> Set<T> castSet(Object obj, Class<T> clazz) {
        Set<T> set = new HashSet<>();
        if (obj instanceof Set<?>) {
            Set<?> set2 = (Set<?>) obj;
            for (Object o : set2) {
                set.add(clazz.cast(o));
            }
        }
        return set;
    }

    public static List<Map<String, Object>> castDynamicToMap(DynamicObject[] dynamicObjects) {
        List<DynamicObject> dynamicObjectList = Arrays.asList(dynamicObjects);
        List<Map<String, Object>> resultList = new ArrayList<>(dynamicObjectList.size());
        if (dynamicObjectList.isEmpty()) {
            return resultList;
        }
        // The property list comes from the first element only and is applied to every element, so
        // all entries in the array must share that entity type.
        IDataEntityType dataEntityType = dynamicObjectList.get(0).getDataEntityType();
        DataEntityPropertyCollection dataPropertyCollection = dataEntityType.getProperties();

        dynamicObjectList.forEach(dynamicObject -> {
            HashMap<String, Object> resultMap = new HashMap<>(dataPropertyCollection.size());
            for (IDataEntityProperty property : dataPropertyCollection) {
                Object propObj = dynamicObject.get(property);
                Object mapValue = propObj instanceof ILocaleString ? ((ILocaleString) propObj).getLocaleValue() : propObj;
                // A referenced object is reduced by getBaseDataValue, a locale string becomes its
                // current-locale text, and any other value is stored as is under the property
                // name.
                resultMap.put(property.getName(), (propObj instanceof DynamicObject) ? getBaseDataValue(((DynamicObject) propObj)) : mapValue);
            }
            resultList.add(resultMap);
        });
        return resultList;
    }

    private static Object getBaseDataValue(DynamicObject baseDataDy) {
        // Returns the id when the referenced type has no name property; otherwise it returns the
        // name, unwrapped to its locale value when it is a locale string.
        return baseDataDy.getDataEntityType().getProperties().get("name") == null ?
            baseDataDy.get("id")
            : (baseDataDy.get("name") instanceof ILocaleString) ?
                baseDataDy.getLocaleString("name").getLocaleValue()
                : baseDataDy.get("name");
    }

    /**
     * Returns obj unchanged unless HRObjectUtils.isEmpty judges it empty. In that case the default
     * depends on clz: for example, null with Long.class gives 0L. A class other than String, Long,
     * Integer, BigDecimal or Boolean throws KDBizException.
     */
    public static Object setDefaultValueIfNullObject(Object obj, Class clz) {
        if (!HRObjectUtils.isEmpty(obj)) {
            return obj;
        } else {
            if (clz.equals(String.class)) {
                return "";
            }
            if (clz.equals(Long.class)) {
                return 0L;
            }
            if (clz.equals(Integer.class)) {
                return 0;
            }
            if (clz.equals(BigDecimal.class)){
                return BigDecimal.ZERO;
            }
            if (clz.equals(Boolean.class)){
                return Boolean.FALSE;
            }
            throw new KDBizException(new ErrorCode("", "class type is not founded for obj to set default value"), new Object[0]);
        }
    }
}
