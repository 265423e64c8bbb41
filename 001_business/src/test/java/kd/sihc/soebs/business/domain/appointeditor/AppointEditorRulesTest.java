/*
 * Checks the rules behind the appointment-form resume. Part-time posts and studies are folded into
 * a main post's line, and an appointment record replaces the posting it was split from. A person
 * saved as an approval-form record reads back with the same properties. The last test runs a
 * scenario where a bill's form is saved twice, and a bill without a record yields null.
 */
package kd.sihc.soebs.business.domain.appointeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.FamilyMember;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.util.AppRemRelDistinctUtil;
import kd.sihc.soebs.common.constants.appointeditor.Experience;
import standin.Host;
import standin.Store;

class AppointEditorRulesTest {

    @Test
    void theResumeJoinsPartTimePostsAndStudiesIntoTheirMainPostAndKeepsEarlierStudiesApart() {
        // An end of 2999.12 prints as blank after "--", as the expected text shows.
        List<Experience> posts = new ArrayList<>(Arrays.asList(
                new Experience("2012.07", "2999.12", "集团公司", "人力资源部", "经理", "1010"),
                new Experience("2020.01", "2999.12", "集团公司", "工会", "委员", "1020")));
        // "before" ends ahead of the main post's 2012.07 start, while "during" lies inside it.
        Experience before = new Experience("2006.09", "2010.06", "2006.09--2010.06  中山大学本科学习+中山大学", "1030");
        Experience during = new Experience("2015.09", "2018.06", "2015.09--2018.06  中山大学在职研究生学习+中山大学", "1030");
        List<Experience> studies = new ArrayList<>(Arrays.asList(before, during));
        // A copy is passed, so the studies list handed to toRepeat below is still the one built
        // above.
        List<Experience> handled = AppointUtils.generateHandleList(posts, new ArrayList<>(studies));
        // The 2020.01 union post and the 2015.09 study both fall within the HR post from 2012.07,
        // so they go into its brackets instead of their own lines.
        assertEquals(Collections.singletonList("2012.07--         集团公司人力资源部经理（其间：2020.01--         兼任集团公司工会委员,"
                + "2015.09--2018.06  中山大学在职研究生学习）"), AppointUtils.generateHandleStr(handled));
        // toRepeat returns the studies not placed in any post, here only the one from 2006.09 to
        // 2010.06.
        assertEquals(Collections.singletonList(before), AppointUtils.toRepeat(studies, handled));
    }

    @Test
    void anAppointmentRecordReplacesThePostingItWasSplitFrom() {
        // The appointment record points at posting 14 through empposrel_id, while the postings
        // carry their own id under "id".
        Map<String, String> split = new HashMap<>();
        split.put("empposrel_id", "14");
        Experience appointed = new Experience("2018.07", "2999.12", "集团公司", "人力资源部", "经理", "1010", split);
        Experience posting13 = new Experience("2012.07", "2018.06", "集团公司", "人力资源部", "专员", "1010", Collections.singletonMap("id", "13"));
        Experience posting14 = new Experience("2018.07", "2999.12", "集团公司", "人力资源部", "经理", "1010", Collections.singletonMap("id", "14"));
        // Posting 14 is dropped because the appointment record points at it. The result is the
        // appointment followed by posting 13.
        assertEquals(Arrays.asList(appointed, posting13), new AppRemRelDistinctUtil()
                .distinctExperience(Arrays.asList(posting13, posting14), Collections.singletonList(appointed)));
    }

    @Test
    void theApprovalFormRecordGivesBackThePersonItWasSavedFrom() throws Exception {
        Store.clear();
        RequestContext.set(new RequestContext());
        Person person = new Person();
        // Every String setter of Person gets its own property name as its value, e.g. setFoo
        // receives "Foo". A field read back into the wrong property would then show in the
        // comparison.
        for (Method setter : Person.class.getMethods()) {
            if (setter.getName().startsWith("set") && setter.getParameterTypes()[0] == String.class) {
                setter.invoke(person, setter.getName().substring(3));
            }
        }
        // The id fields are set after the loop, with numbers: person 1 on bill 0.
        person.setPersonId(1L);
        person.setBillId(0L);
        FamilyMember member = new FamilyMember();
        // Unlike the Person loop, this one does no parameter-type check and passes a String to
        // each setter.
        for (Method setter : FamilyMember.class.getMethods()) {
            if (setter.getName().startsWith("set")) {
                setter.invoke(member, setter.getName().substring(3));
            }
        }
        person.setJiaTingChengYuan(Collections.singletonList(member));
        AppEdiRecordDomainService service = new AppEdiRecordDomainService();
        service.doSaveAppEdiRecordList(Collections.singletonList(person));
        // The saved record is read back through a QFilter on personid 1, and the first person
        // returned is used.
        Person read = service.getPersonFormAppEdiRecord(new QFilter("personid", "=", 1L)).get(0);
        Map<String, Object> saved = properties(person);
        saved.put("getZhaoPian", null); // the record keeps no photo
        // properties skips List getters, so the family list is compared separately on the next
        // line.
        assertEquals(saved, properties(read));
        assertEquals(properties(member), properties(read.getJiaTingChengYuan().get(0)));
    }

    /** P8: the bill's form saved again replaces the record's family rows and reads back through a QFilter; no record, no person. */
    @Test
    void aFormSavedAgainReplacesItsFamilyRowsAndReadsBackAsAPerson() throws Exception {
        String out = Host.run(new File("../scenarios/p8-appedi-persons.json"));
        // After the second save, bill 17's record holds one family row, so the rows from the first
        // save were replaced.
        DynamicObjectCollection family = Store.findById(17L).getDynamicObjectCollection("entryentity");
        assertEquals(1, family.size());
        assertEquals("深圳某中学教师", family.get(0).getString("memunit"));
        assertTrue(out.contains("jiaTingChengYuan=[FamilyMember{chengWei=配偶, chuShengRiQi=null, gongZuoDanWeiJiZhiWu=深圳某中学教师, "
                + "xingMing=李四, zhengZhiMianMao=null}]"), out);
        assertTrue(out.contains("step 3: refused: bill 778 has no record, so no person comes back\n   returned: null\n"), out);
    }

    /**
     * Collects each getter declared on the bean's own class, leaving out List-typed ones. The
     * TreeMap keeps the two maps in name order for the equality check; inherited getters are not
     * included.
     */
    private static Map<String, Object> properties(Object bean) throws Exception {
        Map<String, Object> properties = new TreeMap<>();
        for (Method getter : bean.getClass().getDeclaredMethods()) {
            if (getter.getName().startsWith("get") && getter.getReturnType() != List.class) {
                properties.put(getter.getName(), getter.invoke(bean));
            }
        }
        return properties;
    }
}
