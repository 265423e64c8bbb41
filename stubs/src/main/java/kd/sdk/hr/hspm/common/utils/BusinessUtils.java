// Stand-in for the HR SDK's business utilities: the years between two dates.
package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class BusinessUtils {

    private static final BigDecimal DAYS_OF_YEAR = new BigDecimal(365);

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
