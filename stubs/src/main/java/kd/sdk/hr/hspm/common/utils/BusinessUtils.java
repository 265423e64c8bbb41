// Stand-in for the HR SDK's business utilities: years between dates and service lengths, date-field rules, attachments
// and avatars, the audit cache of the file page.
package kd.sdk.hr.hspm.common.utils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.fileservice.FileService;
import kd.bos.form.IFormView;
import kd.bos.form.field.DateEdit;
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

    /** Whether the person has left (the labour relation status of its current employee is 1020, left). */
    public static boolean checkPersonLabrelstatus(long personId) {
        for (DynamicObject employee : Query.find("hrpi_employee", new QFilter[]{new QFilter("person", "=", personId),
            new QFilter("iscurrentversion", "=", "1")})) {
            if (Values.toLong(employee.get("laborrelstatus.labrelstatusprd")) == 1020L) {
                return true;
            }
        }
        return false;
    }

    /** The service length of the person's earlier, ended periods in the enterprise (hrpi_empentrel, businessstatus 2). */
    public static BigDecimal getHisComserCount(long personId) {
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject period : Query.find("hrpi_empentrel", new QFilter[]{new QFilter("person", "=", personId),
            new QFilter("iscurrentversion", "=", "1"), new QFilter("businessstatus", "=", "2")})) {
            BigDecimal length = period.getBigDecimal("servicelength");
            if (length != null) {
                total = total.add(length);
            }
        }
        return total;
    }

    /**
     * The service lengths of the rows of hrpi_perserlen to save, from their adjustments and dates: company service
     * (adjustcomtime + years since firstjoincomdate, with the earlier periods unless the person has left), work years
     * (adjustworktime + years since joinworktime) and social work age (adjustworkage + years since joinworktime).
     */
    public static void changeAdjustTime(DynamicObject dbDy, String entityName, Map<String, DynamicObjectCollection> saveOrUpdateMap,
            IFormView view, boolean isMobile, boolean isImport, boolean isAudit) {
        DynamicObjectCollection rows = saveOrUpdateMap.get(entityName);
        if (rows == null) {
            return;
        }
        Date now = new Date();
        for (DynamicObject row : rows) {
            long personId = Values.toLong(row.get("person"));
            BigDecimal adjustComTime = row.getBigDecimal("adjustcomtime");
            if (adjustComTime != null && !checkPersonLabrelstatus(personId)) {
                row.set("comsercount", adjustComTime.add(calcYearsDiff(now, row.getDate("firstjoincomdate")))
                        .add(getHisComserCount(personId)));
            }
            Date joinWorkTime = row.getDate("joinworktime");
            BigDecimal adjustWorkTime = row.getBigDecimal("adjustworktime");
            if (adjustWorkTime != null) {
                row.set("workyear", adjustWorkTime.add(calcYearsDiff(now, joinWorkTime)));
            }
            BigDecimal adjustWorkAge = row.getBigDecimal("adjustworkage");
            if (adjustWorkAge != null) {
                row.set("socialworkage", adjustWorkAge.add(calcYearsDiff(now, joinWorkTime)));
            }
        }
    }

    /** The service start date's follow-ups of hrpi_pernontsprop rows: the stand-in keeps no service-date redundancy. */
    public static void changeBeginServiceDate(DynamicObject dbDy, String entityName,
            Map<String, DynamicObjectCollection> saveOrUpdateMap, IFormView view, boolean isMobile) {
    }

    /**
     * The date field that goes with a "no fixed term" check box: disabled while the box is ticked, and emptied when the
     * box is ticked by the user (not on opening).
     */
    public static void dateChangedAfterSelected(IFormView view, String checkField, String dateField, boolean init) {
        IDataModel model = view.getModel();
        if (model.getDataEntity() == null || !model.getDataEntity().containsProperty(checkField)) {
            return;
        }
        boolean checked = Values.toBoolean(model.getValue(checkField));
        view.setEnable(!checked, dateField);
        if (checked && !init) {
            model.setValue(dateField, null);
        }
    }

    /** The range of a date field: not before today (min) and/or not after today (max). */
    public static void setDateLimit(IFormView view, String field, boolean min, boolean max) {
        Object control = view.getControl(field);
        if (!(control instanceof DateEdit)) {
            return;
        }
        Date today = HspmDateUtils.getMidnight();
        if (min) {
            ((DateEdit) control).setMinDate(today);
        }
        if (max) {
            ((DateEdit) control).setMaxDate(today);
        }
    }

    /** The download address of an uploaded attachment row: its url. */
    public static String getDownUrl(DynamicObject attachment) {
        return attachment.getString("url");
    }

    /** Points an attachment at a temporary download of its file, when the file service has the file. */
    public static void reSetAttachmentUrl(FileService fileService, TempFileCache tempFileCache, Map<String, Object> attachment) {
        Object url = attachment.get("url");
        InputStream in = url == null ? null : fileService.getInputStream(url.toString());
        if (in != null) {
            attachment.put("url", tempFileCache.saveAsFullUrl(String.valueOf(attachment.get("name")), in, 7200));
        }
    }

    /** The id of the personal change action of job relations (hpfs_chgaction on hrpi_empjobrel), null when none is set up. */
    public static Long queryEmpJobRelActionId() {
        List<DynamicObject> actions = Query.find("hpfs_chgaction", new QFilter[]{new QFilter("entitynumber", "=", "hrpi_empjobrel")});
        return actions.isEmpty() ? null : Values.toLong(actions.get(0).getPkValue());
    }

    /** A default head picture drawn from the person's name (its last two characters), as a temporary file. */
    public static String createAvatar(String name) {
        String text = name == null ? "" : name.length() > 2 ? name.substring(name.length() - 2) : name;
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"80\" height=\"80\"><rect width=\"80\" height=\"80\" fill=\"#276FF5\"/>"
                + "<text x=\"40\" y=\"48\" font-size=\"24\" fill=\"#FFFFFF\" text-anchor=\"middle\">" + text + "</text></svg>";
        return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsFullUrl("avatar.svg",
                svg.getBytes(StandardCharsets.UTF_8), 7200);
    }

    /**
     * Keeps a changed field of the person awaiting approval in the file page's audit cache ("0000-entrycache" of the
     * home page): the entry of the same object and field is replaced.
     */
    public static void addMapToCollect(IFormView view, Long dataId, String fieldName, Object newValue, String oldValue,
            List<HashMap<String, Object>> collection, String entityName) {
        collection.removeIf(entry -> String.valueOf(dataId).equals(String.valueOf(entry.get("dataid")))
                && fieldName.equals(entry.get("fieldname")) && entityName.equals(entry.get("entityName")));
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("dataid", dataId);
        entry.put("fieldname", fieldName);
        entry.put("newvalue", newValue);
        entry.put("oldvalue", oldValue);
        entry.put("entityName", entityName);
        collection.add(entry);
        PageCacheUtils.getHomePageCache(view).put("0000-entrycache", SerializationUtils.toJsonString(collection));
    }
}
