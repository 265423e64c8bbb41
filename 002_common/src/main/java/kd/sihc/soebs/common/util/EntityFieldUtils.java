/*
 * Builds select-field lists from entity metadata, taking either an entity number or an already
 * loaded type. It lists every field name and writes base-data fields as name.id, so a query
 * fetches only their ids. It can also join the list into one comma-separated string.
 */
package kd.sihc.soebs.common.util;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 实体属性相关的工具类
 **/
public class EntityFieldUtils {

    private EntityFieldUtils() {

    }

    public static String getAllProperties(String entityNumber) {
        if (HRStringUtils.isEmpty(entityNumber)) {
            // A blank entity number falls back to selecting only the id.
            return "id";
        }
        List<String> allFields = getAllFields(entityNumber);
        // Nulls are skipped, and names are joined in the order of the metadata field map, for
        // example name,org.id.
        return Joiner.on(',').skipNulls().join(allFields);
    }

    /**
     * 获取实体的所有字段
     */
    public static List<String> getAllFields(String entityNumber) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        return getAllFields(mainEntityType);
    }

    /**
     * 获取实体的所有字段，基础资料取其Id
     *
     * @param mainEntityType 实体
     * @return 所有字段
     */
    public static List<String> getAllFields(MainEntityType mainEntityType) {
        final List<String> fields = new ArrayList<>();
        Map<String, IDataEntityProperty> fieldTypeMap = mainEntityType.getAllFields();
        for (Map.Entry<String, IDataEntityProperty> entry : fieldTypeMap.entrySet()) {
            IDataEntityProperty entityProperty = entry.getValue();
            if (entityProperty instanceof BasedataProp) {
                // A base-data field named org adds org.id, while every other field keeps its plain
                // name.
                fields.add(entityProperty.getName() + ".id");
            } else {
                fields.add(entityProperty.getName());
            }
        }
        return fields;
    }
}
