/*
 * Checks the lookups of the common enums: field types by property class name, simple code or type
 * code, info-group categories by field-key prefix, to-do status names by code, and app params by
 * key. An unknown class name or app key gives null, an unknown status code throws, and a key with
 * neither the text nor the img prefix falls to ATTACH.
 */
package kd.sihc.soebs.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.TextProp;

class CommonEnumsTest {

    @Test
    void fieldTypesAreFoundByPropertyClassAndBaseDataIsKnown() {
        assertEquals(FieldTypeEnum.TEXT, FieldTypeEnum.getFieldTypeByCode(TextProp.class.getName()));
        // The lower-case simple code basedataprop finds BASE_DATA, whose getCodeSimpleName is
        // BasedataProp.
        assertEquals(FieldTypeEnum.BASE_DATA, FieldTypeEnum.getFieldTypeBySimpleCode("basedataprop"));
        // Type code 4 maps to DATE.
        assertEquals(FieldTypeEnum.DATE, FieldTypeEnum.geCodeByFieldType("4"));
        assertEquals("BasedataProp", FieldTypeEnum.BASE_DATA.getCodeSimpleName());
        assertNull(FieldTypeEnum.getFieldTypeByCode("kd.bos.entity.property.NoSuchProp"));
        assertTrue(FieldTypeEnum.isBaseDataType(FieldTypeEnum.getFieldTypeByCode(BasedataProp.class.getName())));
        assertFalse(FieldTypeEnum.isBaseDataType(FieldTypeEnum.TEXT));
        // isBaseDataType accepts null and answers false instead of throwing.
        assertFalse(FieldTypeEnum.isBaseDataType(null));
    }

    @Test
    void infoGroupCategoryFollowsTheFieldKey() {
        assertEquals(InfoGroupFieldCategroyEnum.TEXT, InfoGroupFieldCategroyEnum.getByFuzzyCode("text_name"));
        assertEquals(InfoGroupFieldCategroyEnum.IMG, InfoGroupFieldCategroyEnum.getByFuzzyCode("img_photo"));
        // A key with neither prefix falls back to ATTACH.
        assertEquals(InfoGroupFieldCategroyEnum.ATTACH, InfoGroupFieldCategroyEnum.getByFuzzyCode("other"));
    }

    @Test
    void todoStatusNamesComeFromTheCodeAndAnUnknownCodeFails() {
        assertEquals("待处理", CadreTodoListOperateStatus.getNameByCode("1"));
        assertThrows(RuntimeException.class, () -> CadreTodoListOperateStatus.getNameByCode("9"));
        assertEquals(AppParamEnum.HOM, AppParamEnum.valueByKey("hom"));
        assertNull(AppParamEnum.valueByKey("none"));
    }
}
