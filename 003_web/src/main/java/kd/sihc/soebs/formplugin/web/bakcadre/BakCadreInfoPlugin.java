/*
 * Shows a person's soecs_bakcadreperiod records as a paged row of tabs with a detail area below,
 * and opens a modal form to add or edit a record. Records come either from snapshot data or from a
 * query by person. They are sorted newest first and cached, serialized, in the page cache. The
 * page cache also holds the window start (startIndex), the selected tab (currentIndex) and the tab
 * count (num). beforeBindData seeds that state and calls creatTabs, which fills the tab headers
 * and then calls setCurPeriodValues for details, edit buttons and attachments. Arrows shift the
 * window, tab clicks change the selection, and a save reported by the edit form reloads
 * everything.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;

/**
 * Form plugin whose only state between events is the page cache. Every index it stores refers to
 * the sorted array that getBakInfos caches under "bakcadreInfo".
 */
public class BakCadreInfoPlugin extends AbstractFormPlugin {
    private static final Log logger = LogFactory.getLog(BakCadreInfoPlugin.class);
    /**
     * Largest number of tabs shown at once. Five tab controls are wired up, but num is capped at
     * this value, so only tabchild0 to tabchild2 are ever filled.
     */
    private static final int MAX_NUM = 3;
    /**
     * Opaque style value for the selected tab. setTabStyle passes it through unchanged as the
     * "cstyles" control metadata.
     */
    private final String periodSelectStyle="eyJ0eXBlIjowLCJjb250ZW50IjoiJHtcbiAgYmFja2dyb3VuZC1pbWFnZTogcmFkaWFsLWdyYWRpZW50KGNpcmNsZSBhdCAwJSAwJSwgdmFyKC0tdGhlbWUtY29sb3ItbGV2ZWw3KSAwJSwgdmFyKC0tdGhlbWUtY29sb3ItbGV2ZWw1KSAxMzglKTtcbiAgYm94LXNoYWRvdzogaW5zZXQgMHB4IDBweCAycHggMHB4IHJnYmEoNiw3NiwxNTYsMC4yNSk7XG4gIGNvbG9yOiNGRkYgIWltcG9ydGFudDtcbn1cbiQ+ZGl2e1xuIGNvbG9yOiNmMmYyZjI7XG59XG4kPmRpdjpmaXJzdC1jaGlsZHtcbiBjb2xvcjojRkZGO1xufSJ9";
    /**
     * Opaque style value for every unselected tab, applied the same way as the selected style.
     */
    private final String periodNoSelectStyle="eyJ0eXBlIjowLCJjb250ZW50IjoiJHtcbiAgYmFja2dyb3VuZC1pbWFnZTogcmFkaWFsLWdyYWRpZW50KGNpcmNsZSBhdCAwJSAwJSwgdmFyKC0tdGhlbWUtY29sb3ItbGV2ZWwzKSAwJSwgcmdiYSgyNTUsMjU1LDI1NSwwLjQ3KSAzNSUsIHZhcigtLXRoZW1lLWNvbG9yLWxldmVsMykgMTA5JSk7XG4gIGJveC1zaGFkb3c6IGluc2V0IDBweCAwcHggMnB4IDBweCByZ2JhKDYsNzYsMTU2LDAuMjUpO1xuICBjb2xvcjojNjY2ICFpbXBvcnRhbnQ7XG59XG4kPmRpdjpmaXJzdC1jaGlsZHtcbiAgY29sb3I6IzIxMjEyMSAhaW1wb3J0YW50O1xufSJ9";
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers every edit button, the delete button, both arrows and all five tab controls.
        // Any key containing "edit" is gated in beforeClick and routed to the edit branch in
        // click.
        this.addClickListeners(new String[]{"edit", "edit_one", "edit_more0", "edit_more1", "edit_more2", "edit_more3", "edit_more4",
                "delete", "flex_leftarrow", "flex_rightarrow", "tabchild0", "tabchild1", "tabchild2", "tabchild3", "tabchild4"});
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control) evt.getSource();
        // Every edit button (edit, edit_one, edit_moreN) matches this substring, so all of them
        // pass the permission and change checks. The delete key does not match.
        if(source.getKey().contains("edit")){
            String permType = "0";
            // The permission check cancels the event and shows its own message when it fails. The
            // local cancel below repeats that and logs it.
            boolean hasPerm = permShowClickError(this.getView(), "4715a0df000000ac", evt, permType);
            // Runs whether or not permission passed, so a user can see both a permission error and
            // the changed-data tip for one click. It cancels the event itself when the file has
            // changed.
            checkBakCadreStatus(this.getView(), evt);
            if (!hasPerm) {
                logger.info("youDonNotHaveTheAccess");
                evt.setCancel(true);
                return;
            }
        }

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // Checked before the edit branch. The tab number is the key's last character, so
        // "tabchild2" selects position 2 within the visible window, not record 2.
        if (key.contains("tabchild")) {
            int index = Integer.parseInt(key.substring(key.length() - 1, key.length()));
            setCurPeriodValues(index);
        } else if (HRStringUtils.equals("flex_leftarrow", key)) {
            clickArrow(-1);
        } else if (HRStringUtils.equals("flex_rightarrow", key)) {
            clickArrow(1);
        } else if ("button_add".contains(key)) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("soebs_addbakcadreperiod");
            formShowParameter.setCustomParam("SIHCBAKCADREID", this.getView().getFormShowParameter().getCustomParam("erfileid"));
            formShowParameter.setStatus(OperationStatus.ADDNEW);
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(formShowParameter);
        } else if (source.getKey().contains("edit")) {
            DynamicObject[] bakcadreInfos = (DynamicObject[]) SerializationUtils
                    .deSerializeFromBase64((String) this.getView().getPageCache().get("bakcadreInfo"));
            // Both values are written by beforeBindData before any click can happen.
            Integer startIndex = Integer.valueOf(this.getView().getPageCache().get("startIndex"));
            Integer curIndex = Integer.valueOf(this.getView().getPageCache().get("currentIndex"));
            // Maps the selected tab position back to the sorted array. For example, startIndex 2
            // and currentIndex 1 edit record 3.
            int dataIndex = curIndex.intValue() + startIndex.intValue();
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("soebs_addbakcadreperiod");
            // Passes the whole record, serialized, plus its id. The edit form is expected to
            // return "1" through the close callback on save.
            formShowParameter.setCustomParam("SIHC_BAKCADREPEROID", SerializationUtils.serializeToBase64(bakcadreInfos[dataIndex]));
            formShowParameter.setCustomParam("source", "soebs_bakcadreinfo_dv");
            formShowParameter.setCustomParam("id", bakcadreInfos[dataIndex].getLong("id"));
            formShowParameter.setStatus(OperationStatus.EDIT);
            formShowParameter.setCaption(ResManager.loadKDString("后备信息", "BakCadreInfoPlugin_0", "sihc-soebs-formplugin", new Object[0]));
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "soebs_addbakcadreperiod"));
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(formShowParameter);
        }

    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // "1" is the return data that marks a successful save. Any other close leaves the page
        // unchanged.
        if ("1".equals(closedCallBackEvent.getReturnData())) {
            // 获取上下文数据对象
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            String snapFlag = (String) formShowParameter.getCustomParam("cadre_file_snap_flag");
            // getBakInfos re-queries, re-sorts and re-caches the records. creatTabs then redraws
            // them with the startIndex, num and currentIndex already in the cache, so the same
            // window and tab stay selected.
            creatTabs(getBakInfos(snapFlag));

            this.getView()
                    .showSuccessNotification(ResManager.loadKDString("保存成功", "ReportDisplayEntryPlugin_8",
                            "sihc-soebs-formplugin", new Object[0]));
        }
    }

    /**
     * Moves the visible window by one record, left for -1 and right for +1. There is no bounds
     * check here; the arrows' visibility set in setCurPeriodValues keeps startIndex within 0 to
     * length minus MAX_NUM.
     */
    private void clickArrow(int num) {
        Integer startIndex = Integer.valueOf(this.getView().getPageCache().get("startIndex"));
        startIndex = startIndex.intValue() + num;
        this.getView().getPageCache().put("startIndex", String.valueOf(startIndex));
        // Redraws from the cached array. currentIndex is kept, so the highlighted tab position
        // stays the same but now shows the neighbouring record.
        creatTabs((DynamicObject[]) SerializationUtils
                .deSerializeFromBase64((String) this.getView().getPageCache().get("bakcadreInfo")));
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Starts with arrows and tabs hidden. creatTabs shows only the tabs in use, and
        // setCurPeriodValues shows arrows only when paging is possible.
        this.getView().setVisible(Boolean.FALSE, new String[]{
                "flex_leftarrow", "flex_rightarrow",
                "tabchild0", "tabchild1", "tabchild2", "tabchild3", "tabchild4"});
        // 获取上下文数据对象
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String snapFlag = (String) formShowParameter.getCustomParam("cadre_file_snap_flag");
        // Besides returning the records, this call writes the sorted array to the page cache.
        // Every later step reads it from there.
        DynamicObject[] bakcadreInfo = getBakInfos(snapFlag);
        // A null or empty result shows the no-data panel and leaves the cache indexes unset.
        if (null != bakcadreInfo && bakcadreInfo.length >= 1) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flex_nodata"});
            this.getView().setVisible(Boolean.TRUE, new String[]{"flex_content"});
            // Sets the tab count to the smaller of record count and MAX_NUM. For example, 5
            // records give num 3 and 2 records give num 2.
            int num = bakcadreInfo.length < MAX_NUM ? bakcadreInfo.length : MAX_NUM;
            // The window and the selection both start at the newest record.
            this.getView().getPageCache().put("startIndex", "0");
            this.getView().getPageCache().put("currentIndex", "0");
            this.getView().getPageCache().put("num", String.valueOf(num));
            creatTabs(bakcadreInfo);
        } else {
            this.getView().setVisible(Boolean.TRUE, new String[]{"flex_nodata"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"flex_content"});
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Reads the array cached during beforeBindData.
        DynamicObject[] bakcadreInfos = (DynamicObject[]) SerializationUtils
                .deSerializeFromBase64((String) this.getView().getPageCache().get("bakcadreInfo"));
        if (bakcadreInfos != null &&  bakcadreInfos.length > 0) {
            // Binds attachments for the first sorted record. After beforeBindData that is also the
            // selected record, since both indexes start at 0.
            setAttach(bakcadreInfos[0]);
        }
    }

    private void setAttach(DynamicObject dyn) {
        AttachmentPanel attachmentPanel = (AttachmentPanel) getView().getControl("attachmentpanelap");
        // In snapshot view only the attachments recorded in the snapshot are shown; otherwise the
        // record's current attachments are loaded by its primary key.
        boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(getView().getFormShowParameter());
        List<Map<String, Object>> attachments;
        if (fileSnap) {
            attachments = getAttachHis((Long) dyn.getPkValue());
        }else {
            attachments = AttachmentServiceHelper.getAttachments("soecs_bakcadreperiod", dyn.getPkValue(), "attachmentpanelap", false);
        }
        // In snapshot mode getAttachHis can return null when no snapshot rows exist for the
        // entity.
        attachmentPanel.bindData(attachments);
    }

    /**
     * 获取历史附件
     */
    private List<Map<String, Object>> getAttachHis(Long periodId) {
        final FormShowParameter formShowParameter = getView().getFormShowParameter();
        final Map<String, List<CadreFileSnapDataBo>> formParameterFileSnapData = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(formShowParameter);

        final List<CadreFileSnapDataBo> cadreFileSnapDataBos = formParameterFileSnapData.get("soecs_bakcadreperiod");
        List<Map<String, Object>> returnValue = new ArrayList<>();

        if (CollectionUtils.isEmpty(cadreFileSnapDataBos)) {
            return null;
        }
        // Matches on the snapshot row's entity fid. findAny takes one row if several share the id.
        Optional<CadreFileSnapDataBo> first = cadreFileSnapDataBos.stream()
                .filter(obj -> obj.getEntityFid().compareTo(periodId) == 0)
                .findAny();
        first.ifPresent(cadreFileSnapDataBo -> {
            if (StringUtils.isBlank(cadreFileSnapDataBo.getAttachmentIds())) {
                return;
            }
            String attachmentIds = cadreFileSnapDataBo.getAttachmentIds();
            // The ids are a comma-separated list, compared as strings. For example, "101,102"
            // keeps only attachments whose attPkId is 101 or 102.
            Set<String> attachmentIdSet = Arrays.stream(attachmentIds.split(",")).collect(Collectors.toSet());
            // Attachments are loaded by the row's entity boid rather than by periodId, then
            // filtered down to the ids recorded in the snapshot.
            List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("soecs_bakcadreperiod",
                    cadreFileSnapDataBo.getEntityFBoid(), "attachmentpanelap", false);
            attachments.removeIf(att -> !attachmentIdSet.contains(String.valueOf(att.get("attPkId"))));
            if (CollectionUtils.isEmpty(attachments)) {
                return;
            }
            returnValue.addAll(attachments);
        });
        return returnValue;
    }

    /**
     * Loads the records for the current mode, sorts them and caches the sorted array under
     * "bakcadreInfo". Each caller relies on that side effect.
     */
    private DynamicObject[] getBakInfos(String snapFlag) {
        DynamicObject[] bakcadreInfo = null;
        // With snapshot flag "1", the records are loaded by the ids in the snapshot's
        // soecs_bakcadreperiod rows. Otherwise they are queried by the "person" parameter.
        if ("1".equals(snapFlag)) {
            Map<String, List<CadreFileSnapDataBo>> snapData= SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(this.getView().getFormShowParameter());
            List<CadreFileSnapDataBo> bakCadrePeriod = snapData.get("soecs_bakcadreperiod");
            // Assumes the snapshot data has a soecs_bakcadreperiod list whenever the flag is "1".
            List<Long> periodIds = bakCadrePeriod.stream().map(p -> p.getEntityFid()).collect(Collectors.toList());
            // 1、根据快照数据，获取所有后备信息
            HRBaseServiceHelper hrBaseServiceHelper = HRBaseServiceHelper.create("soecs_bakcadreperiod");
            bakcadreInfo = hrBaseServiceHelper.loadDynamicObjectArray(new QFilter("id", "in", periodIds).toArray());
        } else {
            // 1、根据当前参数，获取所有后备信息
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            Long personId = (Long) formShowParameter.getCustomParam("person");
            Map<String, Object> personIdMap = new HashMap<>();
            personIdMap.put("personId", personId);
            bakcadreInfo = BakCadrePeroidService.queryBakCadrePeroid(personIdMap);
        }
        // 2、根据生效开始日期、汇报日期、系统创建时间进行排序
        List<DynamicObject> bew = Arrays.stream(bakcadreInfo).sorted(new Comparator<DynamicObject>() {
            @Override
            public int compare(DynamicObject o1, DynamicObject o2) {
                if (0 == ((Date) o1.get("idestartdate")).compareTo((Date) o2.get("idestartdate"))) {
                    Date o1Date;
                    // A record without a report date is compared by its creation time. A tie can
                    // therefore compare one record's repdate against the other's createtime.
                    if (null == ((DynamicObject) o1.getDynamicObjectCollection("reportinfo").get(0)).get("repdate")) {
                        o1Date = (Date) o1.get("createtime");
                    } else {
                        o1Date = (Date) ((DynamicObject) o1.getDynamicObjectCollection("reportinfo").get(0))
                                .get("repdate");
                    }
                    Date o2Date;
                    if (null == ((DynamicObject) o2.getDynamicObjectCollection("reportinfo").get(0)).get("repdate")) {
                        o2Date = (Date) o2.get("createtime");
                    } else {
                        o2Date = (Date) ((DynamicObject) o2.getDynamicObjectCollection("reportinfo").get(0))
                                .get("repdate");
                    }
                    // Only when both records have a report date and the dates are equal is
                    // creation time used as the last tie-breaker. For example, same start date and
                    // same repdate puts the later-created record first after reversal.
                    if (null != ((DynamicObject) o1.getDynamicObjectCollection("reportinfo").get(0)).get("repdate")
                            && null != ((DynamicObject) o2.getDynamicObjectCollection("reportinfo").get(0))
                            .get("repdate")) {
                        if (0 == o1Date.compareTo(o2Date)) {
                            o1Date = (Date) o1.get("createtime");
                            o2Date = (Date) o2.get("createtime");
                            return o1Date.compareTo(o2Date);
                        }
                    }
                    return o1Date.compareTo(o2Date);
                } else {
                    Date o1Date = (Date) o1.get("idestartdate");
                    Date o2Date = (Date) o2.get("idestartdate");
                    return o1Date.compareTo(o2Date);
                }
            }
        }.reversed()).collect(Collectors.toList());
        // The array is rebuilt from the sorted list and then cached, so every index the page
        // stores refers to this order.
        bakcadreInfo = bew.toArray(new DynamicObject[bakcadreInfo.length]);
        this.getView().getPageCache().put("bakcadreInfo", SerializationUtils.serializeToBase64(bakcadreInfo));
        return bakcadreInfo;
    }

    /**
     * 初始化全部后备Tabs
     */
    private void creatTabs(DynamicObject[] bakcadreInfos) {
        if (bakcadreInfos.length == 1) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"flex_onedata"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"flex_moredata"});
            DynamicObject dynOne = bakcadreInfos[0];
            DynamicObjectCollection reportinfoOne = (DynamicObjectCollection) dynOne.get("reportinfo");
            // 子页签名称
            DynamicObject objectOne = (DynamicObject) reportinfoOne.get(0);
            this.getModel().setValue("idensubject", objectOne.get("idensubject"));
            this.getModel().setValue("idesstartdate", dynOne.get("idestartdate"));
            this.getModel().setValue("unitoutop",getValueOrDef(objectOne.getString("reportorg.name")));
            // The unit row is hidden only when the name is null. An empty name still shows the row
            // with the "-" placeholder.
            this.getView().setVisible(objectOne.getString("reportorg.name") != null,new String[]{"flex_unitoutop"});
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flex_onedata"});
            this.getView().setVisible(Boolean.TRUE, new String[]{"flex_moredata"});
            Integer startIndex = Integer.valueOf(this.getView().getPageCache().get("startIndex"));
            Integer num = Integer.valueOf(this.getView().getPageCache().get("num"));
            // Shows tabchild0 up to num-1. Tabs beyond num stay hidden from beforeBindData.
            for (int tabI = 0; tabI < num.intValue(); tabI++) {
                this.getView().setVisible(Boolean.TRUE, new String[]{"tabchild" + tabI});
            }
            for (int index = 0; index < num.intValue(); index++) {
                // Reads records startIndex through startIndex+num-1. For example, 5 records,
                // startIndex 2 and num 3 fill tabs 0 to 2 with records 2 to 4.
                DynamicObject dyn = bakcadreInfos[startIndex.intValue() + index];
                DynamicObjectCollection reportinfo = (DynamicObjectCollection) dyn.get("reportinfo");
                // 子页签名称
                DynamicObject object = (DynamicObject) reportinfo.get(0);
                this.getModel().setValue("idensubject" + index, object.get("idensubject"));
                this.getModel().setValue("idesstartdate" + index, dyn.get("idestartdate"));
                this.getModel().setValue("unitout" + index, getValueOrDef(object.getString("reportorg.name")));
                this.getView().setVisible(object.getString("reportorg.name") != null,new String[]{"flex_unitout"+index});
            }
        }
        // 展示当前选中页签的数据详情
        setCurPeriodValues(Integer.parseInt((String) this.getView().getPageCache().get("currentIndex")));
    }
    /**
     * 切换到指定页签并展示其数据详情
     */
    private void setCurPeriodValues(int index) {
        this.getView().getPageCache().put("currentIndex", String.valueOf(index));
        Integer startIndex = Integer.valueOf(this.getView().getPageCache().get("startIndex"));
        int dataIndex = index + startIndex.intValue();
        setTabStyle(index);
        DynamicObject[] bakcadreInfos = (DynamicObject[]) SerializationUtils
                .deSerializeFromBase64((String) this.getView().getPageCache().get("bakcadreInfo"));
        // Arrows are touched only when there are more records than tabs, otherwise they stay
        // hidden. For example, 5 records and startIndex 1 show both arrows, and startIndex 2 hides
        // the right one.
        if (bakcadreInfos.length > MAX_NUM) {
            this.getView().setVisible(startIndex.intValue() > 0, new String[]{"flex_leftarrow"});
            this.getView().setVisible(startIndex.intValue() + MAX_NUM < bakcadreInfos.length, new String[]{"flex_rightarrow"});
        }
        // 当前数据
        DynamicObject dyn = bakcadreInfos[dataIndex];
        // 根据统计截至日期判断编辑按钮的可见性
        this.getView().setVisible(Boolean.FALSE,
                new String[]{"edit_more0", "edit_more1", "edit_more2", "edit_more3", "edit_more4"});
        // Editing is offered only for a record with no ideenddate. edit_one is included so the
        // single-record layout follows the same rule.
        this.getView().setVisible(dyn.get("ideenddate") == null, new String[]{"edit_one", "edit_more" + index});
        // 报告信息
        DynamicObjectCollection reportinfos = (DynamicObjectCollection) dyn.get("reportinfo");
        DynamicObject reportinfo = (DynamicObject) reportinfos.get(0);
        // 汇报单位
        this.getModel().setValue("unitoutbody", getValueOrDef(reportinfo.getString("reportorg.name")));
        // 汇报日期
        this.getModel().setValue("repdate", reportinfo.get("repdate"));
        // Exactly one of label_nodata and the repdate field is visible, depending on whether the
        // first report row has a date.
        this.getView().setVisible( reportinfo.get("repdate") == null,new String[]{"label_nodata"});
        this.getView().setVisible(reportinfo.get("repdate") != null,new String[]{"repdate"});
        // 汇报情况
        this.getModel().setValue("reportdesc", getValueOrDef(reportinfo.getString("reportdesc")));
        // 跟踪培养列表
        DynamicObjectCollection traininfos = (DynamicObjectCollection) dyn.get("traininfo");
        // The entry grid is cleared and rebuilt row by row, so model row i always holds source row
        // i and no rows from the previously selected record remain.
        this.getModel().deleteEntryData("traininfo");
        for (int trainIndex = 0; trainIndex < traininfos.size(); trainIndex++) {
            this.getModel().createNewEntryRow("traininfo");
            this.getModel().setValue("traintarget", ((DynamicObject) traininfos.get(trainIndex)).get("traintarget"), trainIndex);
            this.getModel().setValue("trainmeasure", ((DynamicObject) traininfos.get(trainIndex)).get("trainmeasure"), trainIndex);
            this.getModel().setValue("trainresult", ((DynamicObject) traininfos.get(trainIndex)).get("trainresult"), trainIndex);
            this.getModel().setValue("traindesc", ((DynamicObject) traininfos.get(trainIndex)).get("traindesc"), trainIndex);
        }
        // 推优列表
        DynamicObjectCollection recominfos = (DynamicObjectCollection) dyn.get("recominfo");
        this.getModel().deleteEntryData("recominfo");
        for (int recomIndex = 0; recomIndex < recominfos.size(); recomIndex++) {
            this.getModel().createNewEntryRow("recominfo");
            this.getModel().setValue("recomorgtype", ((DynamicObject) recominfos.get(recomIndex)).get("recomorgtype"), recomIndex);
            // Recommender type "0" takes the names of the referenced org and recommender. Any
            // other type uses the free-text fields stored on the row.
            if ("0".equals(((DynamicObject) recominfos.get(recomIndex)).getString("recomorgtype"))) {
                this.getModel().setValue("recomorgtext", ((DynamicObject) recominfos.get(recomIndex)).getString("recomorg.name"), recomIndex);
                this.getModel().setValue("recomerout", ((DynamicObject) recominfos.get(recomIndex)).getString("recomer.name"), recomIndex);
            } else {
                this.getModel().setValue("recomorgtext", ((DynamicObject) recominfos.get(recomIndex)).get("recomorgtext"), recomIndex);
                this.getModel().setValue("recomerout", ((DynamicObject) recominfos.get(recomIndex)).get("recomerout"), recomIndex);
            }
            this.getModel().setValue("recomdate", ((DynamicObject) recominfos.get(recomIndex)).get("recomdate"), recomIndex);
            this.getModel().setValue("recomeva", ((DynamicObject) recominfos.get(recomIndex)).get("recomeva"), recomIndex);
        }
        String snapFlag = (String) this.getView().getFormShowParameter().getCustomParam("cadre_file_snap_flag");
        // 查看后备快照时，不允许进行任何编辑操作
        if ("1".equals(snapFlag)) {
            this.getView().setVisible(Boolean.FALSE,
                    new String[]{"edit_more0", "edit_more1", "edit_more2", "edit_more3", "edit_more4"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"edit_one", "edit_more" + index});
        }

        // Attachments follow the selected record, in live or snapshot form.
        setAttach(dyn);
    }

    /**
     * Resets every visible tab to the unselected style and then marks tabIndex as selected. The
     * reset loop covers only the first num tabs.
     */
    private void setTabStyle(int tabIndex) {
        Map<String, Object> periodSelect = new HashMap<>(3);
        Map<String, Object> periodNoSelect = new HashMap<String, Object>(3);
        periodSelect.put("cstyles",this.periodSelectStyle);
        periodNoSelect.put("cstyles",this.periodNoSelectStyle);
        Integer num = Integer.valueOf(this.getView().getPageCache().get("num"));
        for (int index = 0; index < num.intValue(); index++) {
            this.getView().updateControlMetadata("tabchild" + index, periodNoSelect);
        }
        this.getView().updateControlMetadata("tabchild" + tabIndex, periodSelect);
    }

    /**
     * Replaces null or empty text with "-" for display.
     */
    private String getValueOrDef(String value){
        return HRStringUtils.isEmpty(value) ? "-" :value;
    }

    /**
     * Static so other views can reuse it. It returns true only when the user may proceed, and on
     * every false path it cancels evt and shows a message. The view is expected to have at least
     * two parent levels.
     */
    public static boolean permShowClickError(IFormView view, String permItemId, BeforeClickEvent evt, String currentPage) {
        String entityName = "soebs_bakcadreinfo_dv";
        if (HRStringUtils.isEmpty(entityName)) {
            return false;
        }
        // When a third parent level exists, the grandparent's show parameter decides whether data
        // rights were withdrawn. If so, the click is refused with a confirm box asking to reopen
        // the page.
        if (Objects.nonNull(view.getParentView().getParentView().getParentView())) {
            boolean cancelDataRight = view.getParentView().getParentView().getFormShowParameter().isCancelDataRight();
            logger.info("AbstractFormDrawEdit permShowClickError cancelDataRight:{}", cancelDataRight);
            if (cancelDataRight) {
                evt.setCancel(true);
                view.showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", "CadreFileListPlugin_12", "sihc-soebs-formplugin", new Object[0]), MessageBoxOptions.None);
                return false;
            }
        }
        String appId = view.getFormShowParameter().getAppId();
        // Checks the permission item against the fixed entity soebs_bakcadreinfo_dv within the
        // view's app.
        boolean result = CommonUtil.hasPerm(entityName, permItemId, appId);
        if (!result) {
            evt.setCancel(true);
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }
    /**
     * Cancels evt with a tip when the soebs_bakcadrefile identified by the parent view's erfileid
     * has changed since the page was opened. Otherwise it leaves the event untouched.
     */
    public static void checkBakCadreStatus(IFormView view, BeforeClickEvent evt){
        Long bakCadreId = (Long) view.getParentView().getFormShowParameter().getCustomParams().get("erfileid");
        CadreFileQueryService cadreFileQueryService = new CadreFileQueryService();
        Boolean cadreFileChanged = cadreFileQueryService.getCadreFileChanged("soebs_bakcadrefile", bakCadreId);
        if (cadreFileChanged) {
            view.showTipNotification(ResManager.loadKDString("数据已发生变化，请关闭页面。",
                    "AddBakCadrePeriodPlugin_0", "sihc-soebs-formplugin", new Object[0]));
            evt.setCancel(true);
        }
    }

}
