/*
 * Checks how mapping relations copy data from source objects to target objects. The scenario's
 * first part chains strategies: entry-to-bill then bill-to-bill, and bill-to-bill then
 * entry-to-entry. Its step 2 maps a field whose type differs between the two sides. The second
 * test calls samePropertyHandle directly on plain objects.
 */
package kd.sihc.soebs.business.domain.service.impl.maprel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import standin.Host;

class MapRelHandleDomainServiceImplTest {

    @Test
    void eachStrategyBuildsItsTargetsAndATypeMismatchIsNotCopied() throws Exception {
        String out = Host.run(new File("../scenarios/p2-maprel-handle.json"));
        // Element 0 holds everything printed before step 2, and element 1 holds step 2 itself.
        String[] steps = out.split("== step 2");
        // entry-to-bill then bill-to-bill: one affairs bill, for the removal row only, the ignored remark left out
        assertTrue(steps[0].contains("(soecadm_appremaffairs,[soecadm_appremaffairs{position=Deputy director, effectdate=2024-03-01, "
                + "billno=SOECADM_APPREMAFFAIRS-000001, person=hrpi_person{id=10, name=Li Ming}, id="), out);
        assertTrue(steps[0].contains("affairstype=dismiss}]), (soebs_cadretodolist"), out);
        assertFalse(steps[0].contains("remark="), out);
        // bill-to-bill then entry-to-entry: one to-do with a row per entry row
        assertTrue(steps[0].contains("soebs_cadretodolist{todoentry=[todoentry{position=Deputy director, changedate=2024-03-01}, "
                + "todoentry{position=Committee member, changedate=2024-03-01}], billno=SOEBS_CADRETODOLIST-000001"), out);
        assertTrue(steps[0].contains("srcbillno=REG-1}])]"), out);
        // the mistake: cadrelevel is a number on the source and text on the target
        assertTrue(steps[1].contains("(soebs_cadrefile,[soebs_cadrefile{billno=SOEBS_CADREFILE-000001, person=hrpi_person{id=10, name=Li Ming}"), out);
        assertFalse(steps[1].contains("cadrelevel="), out);
    }

    @Test
    void samePropertiesSkipIdsPostTypeAndSystemFieldsAndIgnoredMappingsDropOut() {
        // Each field is "x" on src and blank on tgt, so any field that gets copied shows up as x.
        DynamicObject src = new DynamicObject(new DynamicObjectType("src"));
        DynamicObject tgt = new DynamicObject(new DynamicObjectType("tgt"));
        for (String field : Arrays.asList("title", "name", "org_id", "postype", "multilanguagetext")) {
            src.set(field, "x");
            tgt.set(field, "");
        }
        DynamicObject ignore = new DynamicObject(new DynamicObjectType("soebs_maprelfld"));
        ignore.set("fldmaptype", "C");
        ignore.set("srcfld", "name");
        DynamicObject value = new DynamicObject(new DynamicObjectType("soebs_maprelfld"));
        value.set("fldmaptype", "B");

        // Fields with the same name are copied from src to tgt, and the mapping rows still left to
        // handle come back.
        List<DynamicObject> left = new MapRelHandleDomainServiceImpl().samePropertyHandle(src, tgt, Arrays.asList(ignore, value));

        // The ignore row (type C) is consumed and the value row (type B) is returned.
        assertEquals(Arrays.asList(value), left);
        // Only title is copied. name stays blank because the C row ignores it, and org_id, postype
        // and multilanguagetext are passed over.
        assertEquals("{title=x, name=, org_id=, postype=, multilanguagetext=}", tgt.values().toString());
    }
}
