// Stand-in for the HR SDK's business utilities: the years between two dates.
package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Query;
import standin.Values;

public class BusinessUtils {

    private static final BigDecimal DAYS_OF_YEAR = new BigDecimal(365);

    /** The ids of the education certificates (hrpi_pereduexpcert) of an education experience. */
    public static List<Long> getEduCertIdByEduId(long eduId) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject cert : Query.find("hrpi_pereduexpcert", new QFilter[]{new QFilter("pereduexp", "=", eduId)})) {
            ids.add(Values.toLong(cert.getPkValue()));
        }
        return ids;
    }

    public static BigDecimal calcYearsDiff(Date dateO, Date dateT) {
        if (dateO == null || dateT == null) {
            return BigDecimal.ZERO;
        }
        long days = ChronoUnit.DAYS.between(
                Instant.ofEpochMilli(dateT.getTime()).atZone(ZoneId.systemDefault()).toLocalDate(),
                Instant.ofEpochMilli(dateO.getTime()).atZone(ZoneId.systemDefault()).toLocalDate());
        return new BigDecimal(days).divide(DAYS_OF_YEAR, 2, RoundingMode.HALF_UP);
    }
}
