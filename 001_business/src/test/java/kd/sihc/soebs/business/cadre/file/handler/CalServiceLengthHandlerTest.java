/*
 * Tests service length for one person who has two employee rows, 301 and 302. Both rows carry mid
 * 301, and the result is read under key 301. Each test builds labour relations on dates counted
 * back from today and calls calcEmpentrelContinuation on the current relation. This shows how
 * serviceagescheme decides whether an earlier relation continues into the next, and how an ended
 * relation is cut.
 */
package kd.sihc.soebs.business.cadre.file.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;
import standin.Values;

/** The service length of a labour relation in the enterprise, continued over the person's earlier employments. */
class CalServiceLengthHandlerTest {

    @BeforeEach
    void twoEmploymentsOfOnePerson() {
        // Store is cleared first, so relations left by one test do not reach the next.
        Store.clear();
        for (long employee : new long[]{301L, 302L}) {
            DynamicObject row = new DynamicObject(Store.type("hrpi_employee"));
            row.set("id", employee);
            row.set("mid", 301L);
            row.set("iscurrentversion", "1");
            Store.put("hrpi_employee", row);
        }
    }

    /**
     * startDaysAgo and endDaysAgo count back from today, and a null end leaves enddate empty for a
     * relation still running. The given id is also used as boid.
     */
    private static DynamicObject relation(long id, long employee, int startDaysAgo, Integer endDaysAgo, String adjust, String scheme) {
        DynamicObject row = new DynamicObject(Store.type("hrpi_empentrel"));
        row.set("id", id);
        row.set("boid", id);
        row.set("employee", employee);
        row.set("startdate", Values.toDate(LocalDate.now().minusDays(startDaysAgo)));
        row.set("enddate", endDaysAgo == null ? null : Values.toDate(LocalDate.now().minusDays(endDaysAgo)));
        row.set("adjustlength", new BigDecimal(adjust));
        row.set("serviceagescheme", scheme);
        row.set("iscurrentversion", "1");
        return Store.put("hrpi_empentrel", row);
    }

    private static BigDecimal serviceLength(DynamicObject current) {
        return CalServiceLengthHandler.calcEmpentrelContinuation(Collections.singletonList(current), "1", "1").get(301L);
    }

    @Test
    void earlierEmploymentsAddUpToTheFirstOneThatWasNotContinued() {
        // The current relation started 730 days ago, about 2 years, and adds 0.5. Relation 2 spans
        // 2190 to 731 days back, about 4 years; relation 3 spans another 4. Relation 2 has scheme
        // "1", so the chain stops there: 2 + 0.5 + 4 = 6.50.
        DynamicObject current = relation(1, 301L, 730, null, "0.5", "2");
        relation(2, 302L, 2190, 731, "0", "1");
        relation(3, 302L, 3650, 2191, "0", "2");
        // 2 years now + 0.5 adjusted + 4 years of the employment before; the one before that was not continued into it
        assertEquals(new BigDecimal("6.50"), serviceLength(current));
        // With relation 2 now on scheme "2", the chain carries on into relation 3: 6.50 + 4 =
        // 10.50.
        Store.findById(2L).set("serviceagescheme", "2");
        assertEquals(new BigDecimal("10.50"), serviceLength(current));
    }

    @Test
    void aLabourRelationThatEndedCountsUntilItsEnd() {
        DynamicObject current = relation(1, 301L, 730, 365, "0", "2");
        // The relation ended 365 days ago yet still counts the full 730 days, 2.00, while
        // labrelstatusprd is unset.
        assertEquals(new BigDecimal("2.00"), serviceLength(current));
        // With labrelstatusprd 1020, the count stops at enddate: 730 - 365 days gives 1.00.
        current.set("labrelstatusprd", 1020L);
        Store.put("hrpi_empentrel", current);
        assertEquals(new BigDecimal("1.00"), serviceLength(current));
    }
}
