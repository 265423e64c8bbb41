/*
 * Maps each object's id to a display name, and adds the number only when several objects share the
 * same name, so they can be told apart.
 */
package kd.sihc.soebs.common.util;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;

import org.apache.commons.lang3.StringUtils;

/**
 * 人员姓名转换工具
 * 同姓名工号附加
 */
public class NumberNameConvertUtils {

    public static Map<Long, String> getNumberNameMap(DynamicObject[] objs) {
        return getIdBllNoNameMap(objs, "person.name", "person.number");
    }

    @SuppressWarnings("unchecked")
    public static <T> Map<T, String> getIdBllNoNameMap(DynamicObject[] objs, String nameKey, String numberKey) {
        // 先将名称分组，验证是否有重复
        Map<String, Integer> nameIdMap = Arrays.stream(objs).collect(Collectors.groupingBy(obj -> obj.getString(nameKey)
                , Collectors.collectingAndThen(Collectors.toSet(), Set::size)));
        // Objects are first counted per name as a set, so a count above one marks a shared name.
        // Ids are cast unchecked to the caller's key type, which is Long for getNumberNameMap, and
        // a repeated id keeps its first value.
        return Arrays.stream(objs).collect(Collectors.toMap(obj -> (T) obj.get("id")
                , obj -> {
                    String fullName = obj.getString(nameKey);
                    String fullNumber = obj.getString(numberKey);
                    Integer idCount = nameIdMap.get(fullName);
                    // Two rows that are both named X, with numbers 001 and 002, each get their
                    // number in brackets after X. A shared name with a blank number stays bare.
                    if (idCount != null && idCount > 1 && StringUtils.isNotBlank(fullNumber)) {
                        return String.format(ResManager.loadKDString("%1$s（%2$s）", "NumberNameConvertUtils_0",
                                "sihc-soebs-common", new Object[0]), fullName, fullNumber);
                    } else {
                        return fullName;
                    }
                }, (k1, k2) -> k1));
    }
}
