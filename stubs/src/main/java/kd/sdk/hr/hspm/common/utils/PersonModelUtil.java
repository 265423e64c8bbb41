// Stand-in for the HR SDK's person-model utilities: an entity's root (person, employee, depemp) and the head-area filter.
package kd.sdk.hr.hspm.common.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import standin.Values;

public class PersonModelUtil {

    public static PersonModelClassificationEnum getClassification(String entityKey) {
        if (PropertyHelper.existProperty(entityKey, "depemp")) {
            return PersonModelClassificationEnum.DEPEMPATTACHED;
        }
        if (PropertyHelper.existProperty(entityKey, "employee")) {
            return PersonModelClassificationEnum.EMPATTACHED;
        }
        if (PropertyHelper.existProperty(entityKey, "person")) {
            return PersonModelClassificationEnum.PERATTACHED;
        }
        return null;
    }

    public static QFilter getQFilterForHeadArea(String pageNumber, Map<String, Object> values) {
        String root;
        String field;
        if ("hrpi_person".equals(pageNumber) || "hrpi_employee".equals(pageNumber) || "hrpi_depemp".equals(pageNumber)) {
            root = pageNumber.substring("hrpi_".length());
            field = "id";
        } else {
            PersonModelClassificationEnum classification = getClassification(pageNumber);
            if (classification == null) {
                return null;
            }
            root = classification == PersonModelClassificationEnum.DEPEMPATTACHED ? "depemp"
                    : classification == PersonModelClassificationEnum.EMPATTACHED ? "employee" : "person";
            field = root;
        }
        long id = values == null ? 0L : Values.toLong(values.get(root));
        return id == 0L ? null : new QFilter(field, "=", id);
    }

    /**
     * Sets the person-model roots of a new row from their ids (person always; employee, cmpemp and depemp where the
     * entity has them).
     */
    public static void setPersonModelValue(DynamicObject dynamicObject, Map<String, Object> values) {
        String entity = dynamicObject.getDataEntityType().getName();
        for (String key : new String[]{"person", "employee", "cmpemp", "depemp"}) {
            long id = values == null ? 0L : Values.toLong(values.get(key));
            if (id != 0L && ("person".equals(key) || PropertyHelper.existProperty(entity, key))) {
                dynamicObject.set(key, id);
            }
        }
    }
}
