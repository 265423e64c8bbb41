/*
 * List plugin for person selection (F7) lists with an administrative organization tree, which
 * narrows the rows according to which list form is open. The static block loads, once per class
 * load, the ids of enabled labor-relation statuses for two status periods from a cached base
 * table. getCustomFilter combines these ids with version, initialization and data-status
 * conditions chosen by the list's form id, and setFilter appends the result to the parent's
 * filters. packageData calls getMaxDate to blank end-date cells that fall at or just before the
 * system maximum date. Only the hrpi_employeequitf7list list, in search mode, skips the parent's
 * data-provider setup.
 */
package kd.sihc.soebs.formplugin.web.person;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.query.HRPersonF7AdminOrgTreeListNewPlugin;

public class PersonF7DistinctListPlugin extends HRPersonF7AdminOrgTreeListNewPlugin implements ItemClickListener {

    private static final Log LOGGER = LogFactory.getLog(PersonF7DistinctListPlugin.class);
    /**
     * Ids of enabled labor-relation statuses whose period is LABRELSTATUSPRD_ING; used for
     * hrpi_personf7querylist and in the default branch of getCustomFilter.
     */
    private static final Set<Long> LABORREL_STATUS = new HashSet<>();
    // 劳动关系终止阶段的状态
    private static final Set<Long> LABORREL_STATUS_STP;
    private static final Long LABRELSTATUSPRD_ING = 1010L;
    private static final Long LABRELSTATUSPRD_END = 1020L;

    /**
     * Compared with the otclassify field: 1010 for hrpi_depempf7querylist, 1020 for
     * hrpi_deppromemberf7list.
     */
    private static final Long OTCLASSIFY_1010 = 1010L;
    private static final Long OTCLASSIFY_1020 = 1020L;

    static {
        // Both sets are filled only here, when the class loads, and only the id column is
        // selected; statuses enabled or disabled later are not reflected while the class stays
        // loaded.
        QFilter qFilter = new QFilter("labrelstatusprd", QCP.equals, LABRELSTATUSPRD_ING);
        QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
        Map<Object, DynamicObject> entityCfMap =
            BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus", "id", new QFilter[] {qFilter, enableFilter});
        // A null or empty result leaves the set empty instead of failing the class load.
        if (!CollectionUtils.isEmpty(entityCfMap)) {
            entityCfMap.values().forEach(labrel -> {
                LABORREL_STATUS.add(labrel.getLong("id"));
            });
        }
        LABORREL_STATUS_STP = new HashSet<>();
        QFilter sFilter = new QFilter("labrelstatusprd", QCP.equals, LABRELSTATUSPRD_END);
        Map<Object, DynamicObject> stpMap =
            BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus", "id", new QFilter[] {sFilter, enableFilter});
        if (!CollectionUtils.isEmpty(stpMap)) {
            stpMap.values().forEach(labrel -> {
                LABORREL_STATUS_STP.add(labrel.getLong("id"));
            });
        }
    }

    public PersonF7DistinctListPlugin() {
        super(new OrgTreeModel(OrgTreeDynEnum.ADMIN_STRUCT.getDynEntity(), OrgTreeDynEnum.ADMIN_MAIN_ENTITY.getDynEntity(), Boolean.FALSE, Boolean.TRUE,
            Boolean.FALSE));
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs event) {
        super.preOpenForm(event);
        // Only list show parameters carry a bill form id; other forms keep their caption.
        if (event.getFormShowParameter() instanceof ListShowParameter) {
            ListShowParameter formShowParameter = (ListShowParameter)event.getFormShowParameter();
            // billFormId 指向实际的 列表表单标识，并不是part视图
            String billFormId = formShowParameter.getBillFormId();
            // Only the roster list gets the fixed caption, and the text is a literal rather than
            // one loaded through ResManager.
            if ("hrpi_employeelist".equals(billFormId)) {
                // 修改页面标题
                String tip = "人员";
                event.getFormShowParameter().setCaption(tip);
            }

        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String listModel = (String)formShowParameter.getCustomParam("listmodel");
        IListView view = (IListView)this.getView();
        String billFormId = view.getBillFormId();
        String queryLastOnBrd = (String)formShowParameter.getCustomParam("querylastonbrd");
        // The parent's handling is skipped only when all three hold: the form is
        // hrpi_employeequitf7list, the list mode is "search", and the custom parameter is
        // "querylastonbrd". Any other combination, including a missing parameter, runs the parent
        // as usual.
        if (!("hrpi_employeequitf7list".equals(billFormId) && "search".equals(listModel) && "querylastonbrd".equals(queryLastOnBrd))) {
            super.beforeCreateListDataProvider(args);
        }
    }

    /**
     * Runs for each cell being formatted. Only the five end-date columns are touched; every other
     * column keeps the value the framework formatted.
     */
    public void packageData(PackageDataEvent dataEvent) {
        AbstractColumnDesc columnDesc = (AbstractColumnDesc)dataEvent.getSource();
        String fieldKey = columnDesc.getFieldKey();
        if ("lastworkdate".equals(fieldKey) || "hrpi_empposorgrel.sysenddate".equals(fieldKey) || "hrpi_empposorgrel.lastworkdate".equals(fieldKey)
            || "hrpi_empentrel.sysenddate".equals(fieldKey) || "hrpi_empentrel.enddate".equals(fieldKey)) {
            Date endDate = dataEvent.getRowData().getDate(fieldKey);
            if (endDate != null) {
                try {
                    // A single space replaces the date text, so an end date on the maximum date or
                    // the day before shows as blank.
                    if (getMaxDate(endDate)) {
                        dataEvent.setFormatValue(" ");
                    }
                } catch (Exception e) {
                    LOGGER.error("packageEndDataException", e);
                }
            }
        }
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        // The custom filter is added after the parent's filters, so a row must pass both.
        super.setFilter(setFilterEvent);
        QFilter filter = getCustomFilter();
        setFilterEvent.getQFilters().add(filter);
    }

    /**
     * 结束日期是否为系统最大日期或其前一天及之后
     *
     * @param endDate 结束日期
     * @return boolean
     */
    public static boolean getMaxDate(Date endDate) {
        if (endDate == null) {
            return false;
        }
        try {
            // Formatting and re-parsing drops the time of day, so the checks below compare whole
            // days.
            endDate = HRDateTimeUtils.parseDate(HRDateTimeUtils.format(endDate));
            // Together the four checks are true when the end date is on or after the day before
            // the system maximum date. For example, the maximum date itself or the day before
            // gives true, while two days before gives false.
            return HRDateTimeUtils.dayAfter(endDate, HRDateTimeUtils.getSysMaxDate())
                || HRDateTimeUtils.dayAfter(endDate, HRDateTimeUtils.addDay(HRDateTimeUtils.getSysMaxDate(), -1))
                || HRDateTimeUtils.dayEquals(endDate, HRDateTimeUtils.getSysMaxDate())
                || HRDateTimeUtils.dayEquals(endDate, HRDateTimeUtils.addDay(HRDateTimeUtils.getSysMaxDate(), -1));
        } catch (Exception e) {
            LOGGER.error("listGetMaxDateError", e);
            // Any parse or comparison error counts as not a maximum date.
            return false;
        }
    }

    private QFilter getCustomFilter() {
        // Every branch starts from these three conditions: current version, initialization status
        // "2" and data status "1".
        QFilter currentFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // 数据初始化为完成状态
        QFilter initFinishFilter = new QFilter("initstatus", QCP.equals, "2");
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, "1");
        currentFilter.and(initFinishFilter).and(dataStatusFilter);

        IListView view = (IListView)this.getView();
        String billFormId = view.getBillFormId();
        // Form ids are compared exactly and only one branch applies, so any id not listed falls
        // through to the final branch.
        if (HRStringUtils.equals("hrpi_depempf7querylist", billFormId)) {
            QFilter cFilter = new QFilter("otclassify", QCP.equals, OTCLASSIFY_1010);
            currentFilter.and(cFilter);
        } else if (HRStringUtils.equals("hrpi_employeef7redlist", billFormId)) {

            // This branch and the next two add the same conditions: the person's business status
            // is "1", and there is a current-version position relation whose business status is
            // also "1".
            QFilter cFilter = new QFilter("businessstatus", QCP.equals, "1");
            QFilter lastFilter = new QFilter("hrpi_empposorgrel.businessstatus", QCP.equals, "1");
            QFilter notFindFilter = new QFilter("hrpi_empposorgrel.iscurrentversion", QCP.equals, "1");
            currentFilter.and(cFilter).and(lastFilter).and(notFindFilter);
        } else if (HRStringUtils.equals("hrpi_empf7redlistvague", billFormId)) {

            QFilter cFilter = new QFilter("businessstatus", QCP.equals, "1");
            QFilter lastFilter = new QFilter("hrpi_empposorgrel.businessstatus", QCP.equals, "1");
            QFilter notFindFilter = new QFilter("hrpi_empposorgrel.iscurrentversion", QCP.equals, "1");
            currentFilter.and(cFilter).and(lastFilter).and(notFindFilter);
        } else if (HRStringUtils.equals("hrpi_employeef7querylist", billFormId)) {

            QFilter cFilter = new QFilter("businessstatus", QCP.equals, "1");
            QFilter lastFilter = new QFilter("hrpi_empposorgrel.businessstatus", QCP.equals, "1");
            QFilter notFindFilter = new QFilter("hrpi_empposorgrel.iscurrentversion", QCP.equals, "1");
            currentFilter.and(cFilter).and(lastFilter).and(notFindFilter);
        } else if (HRStringUtils.equals("hrpi_personf7querylist", billFormId)) {

            // Matches the labor-relation status on the employment relation against the ongoing set
            // loaded at class load.
            QFilter cFilter = new QFilter("hrpi_empentrel.laborrelstatus", QCP.in, LABORREL_STATUS);
            currentFilter.and(cFilter);
        } else if (HRStringUtils.equals("hrpi_deppromemberf7list", billFormId)) {
            QFilter cFilter = new QFilter("otclassify", QCP.equals, OTCLASSIFY_1020);
            currentFilter.and(cFilter);
        } else if (HRStringUtils.equals("hrpi_employeequitf7list", billFormId)) {

            // 劳动关系状态是非在职终止
            QFilter cFilter = new QFilter("laborrelstatus", QCP.in, LABORREL_STATUS_STP);
            // 最后一条工作经历
            QFilter lastFilter = new QFilter("hrpi_empposorgrel.islatestrecord", QCP.equals, "1");
            // Both conditions are required, so a person in an ending status whose position
            // relations have no record marked latest is left out.
            currentFilter.and(cFilter).and(lastFilter);
        } else if (HRStringUtils.equals("hrpi_employeelist", billFormId)) {
            // 花名册当前任职
            QFilter cFilter = new QFilter("hrpi_empposorgrel.iscurrentversion", QCP.equals, "1");
            currentFilter.and(cFilter);
        } else {
            // Default for every other list: the employee reached through the position relation
            // must have a labor-relation status in the ongoing set.
            QFilter cFilter = new QFilter("hrpi_empposorgrel.employee.laborrelstatus", QCP.in, LABORREL_STATUS);
            currentFilter.and(cFilter);
        }
        return currentFilter;
    }

}
