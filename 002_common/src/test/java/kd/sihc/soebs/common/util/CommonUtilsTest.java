/*
 * Checks the common utilities: the day-and-hour text of a date difference, names suffixed with
 * their number only when repeated, the property list of an entity with references reduced to their
 * id, and setting the bizChanged flag on named fields, their id properties and entry rows.
 */
package kd.sihc.soebs.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

class CommonUtilsTest {

    /**
     * One hour in milliseconds, used to place the end dates.
     */
    private static final long HOUR = 3600_000L;

    @Test
    void dateDiffShowsHoursUnderADayAndDaysWithHoursAbove() {
        Date start = new Date(0L);
        assertEquals("5小时", DateUtils.getDateDiffStr(start, new Date(5 * HOUR)));
        // 51 hours is 2 days and 3 hours, so it prints days with hours; 5 hours stays under a day
        // and shows hours only.
        assertEquals("2天3小时", DateUtils.getDateDiffStr(start, new Date(51 * HOUR)));
    }

    @Test
    void sameNamesGetTheirNumberAndOthersStayPlain() {
        // The first two rows share a name, so both get their number in full-width brackets; the
        // third name is unique and stays plain, and the map is keyed by row id.
        DynamicObject[] rows = {row(1L, "张三", "001"), row(2L, "张三", "002"), row(3L, "李四", "003")};
        Map<Long, String> names = NumberNameConvertUtils.getNumberNameMap(rows);
        assertEquals("张三（001）", names.get(1L));
        assertEquals("张三（002）", names.get(2L));
        assertEquals("李四", names.get(3L));
    }

    @Test
    void entityFieldsTakeTheIdOfReferences() {
        // An empty entity name gives just id.
        assertEquals("id", EntityFieldUtils.getAllProperties(""));
        DynamicObject file = new DynamicObject(EntityMetadataCache.getDataEntityType("test_cadrefile"));
        file.set("number", "F001");
        file.set("person", row(9L, "王五", "009"));
        // The plain number field is listed as it is and the person reference as person.id.
        assertEquals("number,person.id", EntityFieldUtils.getAllProperties("test_cadrefile"));
    }

    @Test
    void bizChangeIsSetOnTheFieldItsIdAndTheEntryRows() {
        DynamicObjectType type = new DynamicObjectType("test_bill");
        DynamicObject bill = new DynamicObject(type);
        bill.set("name", "x");
        bill.set("person", row(9L, "王五", "009"));
        bill.set("person_id", 9L);
        DynamicObject line = bill.getDynamicObjectCollection("entryentity").addNew();
        line.set("name", "y");

        // Setting the flag on person also marks person_id, and name is marked both on the bill and
        // on its entry row.
        FormBizChangeUtils.setBizChanged(bill, true, "person", "name");

        assertTrue(bill.getDataEntityState().isBizChanged(type.getProperty("person").getOrdinal()));
        assertTrue(bill.getDataEntityState().isBizChanged(type.getProperty("person_id").getOrdinal()));
        assertTrue(bill.getDataEntityState().isBizChanged(type.getProperty("name").getOrdinal()));
        assertTrue(line.getDataEntityState().isBizChanged(line.getDataEntityType().getProperty("name").getOrdinal()));

        // The overload without a boolean leaves name unmarked, clearing the flag set above.
        FormBizChangeUtils.setBizChanged(bill, "name");
        assertFalse(bill.getDataEntityState().isBizChanged(type.getProperty("name").getOrdinal()));
    }

    /**
     * Builds an hrpi_empposorgrel row whose own id equals its person's id, with the person's name
     * and number set.
     */
    private static DynamicObject row(long id, String name, String number) {
        DynamicObject person = new DynamicObject(new DynamicObjectType("hrpi_person"));
        person.set("id", id);
        person.set("name", name);
        person.set("number", number);
        DynamicObject row = new DynamicObject(new DynamicObjectType("hrpi_empposorgrel"));
        row.set("id", id);
        row.set("person", person);
        return row;
    }
}
