/*
 * Draws the header card of a cadre file form from a JSON list of header field definitions passed
 * in the custom parameter "params". beforeBindData loads the record data once into the data map.
 * It then sends each field to one of three slot families (one-row tag labels, icon rows, two-row
 * name/value labels) or to the control named by the field number. Per-family counters advance only
 * when a slot is filled, so used slots pack from index 1, and the leftover slots are hidden
 * afterwards. The superior and department leader panels are filled from FileHeadHelper relation
 * data, and the lists are cached for the "more" modal form. An avatar change passes an optional
 * OCR face check and is then saved at once or, in audit mode, recorded in the home page entry
 * cache for approval.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.head;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.AfterShowTipsEvent;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.control.events.TipsListener;
import kd.bos.form.field.PictureEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.model.FileRelationModel;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sihc.soebs.business.cadre.file.FileHeadHelper;
import kd.sihc.soebs.business.cadre.file.ocr.HROcrValidateServiceHelper;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileSnapDomainService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapDomainService;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.business.util.HpfsParamUtil;
import kd.sihc.soebs.common.entity.ocr.AlgoResultData;
import kd.sihc.soebs.common.entity.ocr.HspmOcrServiceImpl;

import org.apache.commons.lang3.math.NumberUtils;

public class HeadDrawPlugin extends AbstractFormPlugin implements TipsListener {
    private static final Log logger = LogFactory.getLog(HeadDrawPlugin.class);
    /**
     * Record data loaded once in beforeBindData and read by getData for every header field. It is
     * keyed as the query helper returns it; queryDataFromDb reads the "hrpi_empposorgrel" entry
     * from it.
     */
    private Map<String, DynamicObject> data;
    /**
     * Maps a field number to the font class of its icon. Any field whose number is a key here is
     * drawn in an icon row instead of a two-row label, unless it is a configurable one-row tag.
     * Several position-like fields share one icon.
     */
    private static final Map<String, String> VECTORAP_FIELD = new HashMap<>();

    /**
     * Person data helper; propertyChanged uses it to read the person's name when a removed avatar
     * must be replaced by a generated one.
     */
    private static final HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_person");
    /**
     * Relation data helper used by setTipsConent to read the current assignment record behind a
     * superior or leader tooltip.
     */
    private static final HRBaseServiceHelper EMPPOSORGREL_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");

    //允许上传头像的档案类型
    private static final ArrayList<String> MAIN_ERFILE_LIST = new ArrayList<>();

    //ONE ROW PREX
    private int oneRowIndex = 1;
    /**
     * The row counters are instance fields that start at 1 and advance only when a slot is
     * actually filled. After the field loop, each counter points at the first unused slot of its
     * family, and setRedundantLabelInvisible hides slots from there upward.
     */
    private static final String ONEROW_PREX = "onerowtag";

    //TWO ROW PREX
    private int twoRowIndex = 1;
    /**
     * Two-row slot label "twotagN". It holds "name : " when a matching context label exists,
     * otherwise the whole "name : value" text.
     */
    private static final String TWOROW_PREX = "twotag";

    /**
     * Optional value label paired with a two-row slot. When "twotagcontextN" resolves to a Label,
     * the name and value are split across the two labels.
     */
    private static final String TWO_TAG_CONTEX = "twotagcontext";

    //vectorap
    private int vectorApRowIndex = 1;
    /**
     * Icon row N consists of vector control "vectorapN" for the icon and label "vectoraplabN" for
     * the text. Both must exist for the row to be used.
     */
    private static final String VECTORAP_PREX = "vectorap";
    private static final String VECTORAP_LABEL_PREX = "vectoraplab";

    //默认头像
    private static final String HEADS_CULPTURE_DEFAULT = "/images/pc/emotion/default_person_82_82.png";

    static {
        // Icon classes for fields that render as icon rows; position, stdposition and job share
        // one icon.
        VECTORAP_FIELD.put("gender", "kdfont kdfont-kehu4");
        VECTORAP_FIELD.put("company", "kdfont kdfont-gongsi");
        VECTORAP_FIELD.put("adminorg", "kdfont kdfont-bumen2");
        VECTORAP_FIELD.put("position", "kdfont kdfont-gongwenbao");
        VECTORAP_FIELD.put("stdposition", "kdfont kdfont-gongwenbao");
        VECTORAP_FIELD.put("job", "kdfont kdfont-gongwenbao");
        VECTORAP_FIELD.put("location", "kdfont kdfont-gongzuodi3");
        VECTORAP_FIELD.put("phone", "kdfont kdfont-dianhua2");
        VECTORAP_FIELD.put("peremail", "kdfont kdfont-youjian");

        //定义干部档案类型
        MAIN_ERFILE_LIST.add("1110_S");
        // File type numbers for which beforeBindData makes the avatar uploadable, and only when
        // the business status parameter is "1".
        MAIN_ERFILE_LIST.add("1010_S");
        MAIN_ERFILE_LIST.add("1150_S");
        MAIN_ERFILE_LIST.add("1190_S");
        MAIN_ERFILE_LIST.add("1070_S");
    }

    /**
     * Runs the whole header build before binding. The steps must keep this order: field loop, then
     * hiding of leftover slots, then file type, then superior and leader panels, because the
     * hiding step reads the counters the loop advanced.
     */
    @Override
    public void beforeBindData(EventObject args) {
        super.beforeBindData(args);
        String headInfos = (String) this.getView().getFormShowParameter().getCustomParam(
                "params");
        // The avatar starts disabled. It is enabled again by the status and type check below, or
        // by dealWHenOpenFromPCFile when the headsculpture field is configured as editable.
        this.getView().setEnable(false, "headsculpture");
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String businessStatus = (String) formShowParameter.getCustomParam(
                "businessstatus");
        boolean hasDepName = false;
        //业务状态为1且为指定干部档案类型时，头像设为可上传
        String fileTypeNumber = (String) formShowParameter.getCustomParam(
                "filetypenumber");
        // Both conditions must hold. For example, status "1" with file type "1010_S" enables
        // upload; status "1" with a type not in the list leaves the avatar disabled.
        if(HRStringUtils.equals(businessStatus,"1") && MAIN_ERFILE_LIST.contains(fileTypeNumber)) {
            this.getView().setEnable(true, "headsculpture");
        }
        if (HRStringUtils.isNotEmpty(headInfos)) {
            List<Map<String, Object>> headInfoList = SerializationUtils.fromJsonString(
                    headInfos, List.class);
            // In the employee view, the local queryDataFromDb also trims headInfoList before the
            // loop, so at most one of stdposition, position or job reaches handleField.
            data = isEmployee() ? queryDataFromDb(headInfoList) : FileHeadHelper.queryDataFromDb(headInfoList, this.getView().getFormShowParameter());
            for (Map<String, Object> f : headInfoList) {
                handleField(f);
                // Remembers whether a depname field is configured; setSuperAndDepCharge uses this
                // to decide whether the employee view queries leaders at all.
                if(!hasDepName && "depname".equals(f.get("number"))) {
                    hasDepName = true;
                }
            }
            //form from PC
            dealWHenOpenFromPCFile(headInfoList);
        }
        // Must run after the field loop. A twoRowIndex still at 1 means no two-row field was
        // drawn, so the whole two-row flex is hidden instead of each slot.
        setRedundantLabelInvisible();
        setErFileType();
        // Runs even when "params" is empty; the panels depend only on show parameters, not on the
        // header field list.
        setSuperAndDepCharge(hasDepName);
    }

    /**
     * 查询表头数据，并按任职类型只保留对应的岗位/职位/职务字段
     */
    private Map<String,DynamicObject> queryDataFromDb(List<Map<String,Object>> headFieldList) {
        // If the list lacks apositiontype, a synthetic entry sourced from hrpi_empposorgrel is
        // appended so the helper also loads that record. The entry is removed again below. The
        // caller's list is changed in place.
        Optional optional = headFieldList.stream().filter(val -> "apositiontype".equals(val.get("number"))).findAny();
        Map<String,Object> typeMap = null;
        if(!optional.isPresent()) {
            typeMap = new HashMap<>(2);
            typeMap.put("number","apositiontype");
            typeMap.put("source","hrpi_empposorgrel");
            headFieldList.add(typeMap);
        }
        Map<String,DynamicObject> dbData = FileHeadHelper.queryDataFromDb(headFieldList,this.getView().getFormShowParameter());
        // All three position fields are dropped by default, and the assignment type re-admits
        // exactly one. For example, type "1" removes "position" from delKeys, so only position
        // stays in the list. With no relation record, or any other type value, all three are
        // removed.
        Set<String> delKeys = new HashSet<String>() {{
            add("stdposition");
            add("position");
            add("job");
        }};
        if(typeMap != null) {
            delKeys.add("apositiontype");
        }
        DynamicObject empposorgrelDy = dbData.get("hrpi_empposorgrel");
        if(empposorgrelDy != null) {
            String apositonType = empposorgrelDy.getString("apositiontype");
            if("0".equals(apositonType)) {
                delKeys.remove("stdposition");
            } else if("1".equals(apositonType)) {
                delKeys.remove("position");
            } else if("2".equals(apositonType)) {
                delKeys.remove("job");
            }
        }
        // Removes fields by number from the shared header list, which the caller then loops over;
        // the returned data still holds the full query result.
        headFieldList.removeIf(val -> delKeys.contains(val.get("number")));
        return dbData;
    }

    /*
     * @Desc 从pc端打开时处理
     * @Param headInfoList
     */
    private void dealWHenOpenFromPCFile(List<Map<String, Object>> headInfoList) {
        // Only the employee file entity hspm_myermanfile gets the edit and audit handling below;
        // every other parent returns at once.
        String entityId = this.getView().getParentView().getEntityId();
        if (!"hspm_myermanfile".equals(entityId)) {
            return;//不是从pc端打开则不处理
        }
        //根据头像字段的可编辑、审核配置处理头像
        if (headInfoList != null && headInfoList.size() > 0) {
            // Uses the first header entry numbered headsculpture; its isedit and isaudit flags
            // drive everything that follows.
            Map<String, Object> objectMap = headInfoList.stream()
                    .filter(arg -> arg.get("number").equals("headsculpture")).findFirst().orElse(null);
            if (objectMap != null) {
                Boolean isEdit = (Boolean) objectMap.get("isedit");
                //是审核
                Boolean isAudit = (Boolean) objectMap.get("isaudit");
                // The flags are cached as strings. propertyChanged parses "isaudit" to decide
                // between recording the change for approval and saving the avatar directly.
                getPageCache().put("isaudit",isAudit.toString());
                getPageCache().put("isedit",isEdit.toString());
                if (isEdit) {
                    this.getView().setEnable(true, "headsculpture");
                }
                if (isAudit) {//审核
                    //设置页面头像为已修改的图片
                    Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam(
                            "person"));
                    //查找缓存。
                    String entrycache = PageCacheUtils.getHomePageCache(getView()).get("0000-entrycache");
                    List<HashMap<String, Object>> collection = new ArrayList<>();
                    if (HRStringUtils.isNotEmpty(entrycache)) {
                        collection = SerializationUtils.fromJsonString(entrycache,
                                List.class);
                    }
                    // Looks for a pending change row for this person's headsculpture on
                    // hrpi_person in the home page entry cache. Without one, the page keeps the
                    // avatar value bound from the database.
                    Optional<HashMap<String, Object>> first = collection.stream()
                            .filter(map -> map.get("dataid").equals(personId) && map.get(
                                    "fieldname").equals("headsculpture") && map.get(
                                    "entityName").equals("hrpi_person")).findFirst();
                    if (!first.isPresent()) {
                        return;
                    }
                    String newValue = (String) first.get().get("newvalue");
                    // The default avatar path is treated as no avatar, matching how
                    // handleNotConfigurableField and ocrValidPass treat it.
                    if (HEADS_CULPTURE_DEFAULT.equals(newValue)) {
                        newValue = null;
                    }
                    // beginInit and endInit wrap the setValue so loading the pending value does
                    // not count as a user change and does not run the OCR and save path in
                    // propertyChanged.
                    getModel().beginInit();
                    getModel().setValue("headsculpture", newValue);
                    getModel().endInit();
                    //流程单据不是G状态时，不可修改
                    DynamicObject bill = ApprovalHelper.getInProcessWorkFlowBill(personId);
                    if (bill == null) {//不存在提交的流程
                        return;
                    }
                    // Any bill status other than "G" locks the avatar, so it cannot change while
                    // that bill is pending.
                    if (!"G".equals(bill.getString("billstatus"))) {
                        this.getView().setEnable(false, "headsculpture");
                    }
                    if (bill == null) {
                        return;
                    }
                    DynamicObjectCollection entryentity = bill.getDynamicObjectCollection("entryentity");
                    // Only entries whose first group number is "0000" are considered. When the
                    // bill is in status "G" and the entry's status flag is true, the not-passed
                    // tip is shown with the entry's reason, or with a default text when no reason
                    // was filled in.
                    for (DynamicObject object : entryentity) {
                        String targetkey = String.valueOf(object.get("firstgroupnum"));
                        if (targetkey.equals("0000")) { //个人基本信息
                            String reason = HRStringUtils.isNotEmpty(object.getString("reason")) ?
                                    object.getString("reason") : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "sihc-soebs-formplugin");

                            if ("G".equals(bill.getString("billstatus")) && (object.getBoolean("status"))) {
                                //显示不通过提示语
                                String tips = ResManager.loadKDString("%s。若需重新修改，删除头像重新上传即可，最后再点击【提交审核】按钮等待审核结果。", "HeadDrawPlugin_8", "sihc-soebs-formplugin");
                                this.setTips("notpassvector", String.format(tips, reason));
                                this.getView().setVisible(true, "notpassvector");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a parent view exists and its entity is hspm_myermanfile; a missing
     * parent view yields false instead of an error.
     */
    private boolean isEmployee() {
        return Objects.nonNull(getView().getParentView()) && "hspm_myermanfile".equals(getView().getParentView().getEntityId());
    }

    /**
     * Tips listeners are attached only to the superior image and the first leader image, the two
     * images that setTipsConent gives tooltips.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("moredepleader");
        Image superImg = this.<Image>getControl("superimg");
        superImg.addTipsListener(this);
        Image depImg = this.<Image>getControl("depimg1");
        depImg.addTipsListener(this);
    }


    /**
     * Only the "moredepleader" control is handled; it opens the modal list of all superiors and
     * leaders.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if (HRStringUtils.equals(key, "moredepleader")) {
            openForm();
        }
    }

    /**
     * 打开选择页
     */
    private void openForm() {
        // Passes the JSON lists cached by setSuperAndDepCharge. A list is cached only when it is
        // non-empty, so either parameter can be null.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("soebs_moresuper");
        formShowParameter.setCustomParam("depleader", this.getPageCache().get("depleader"));
        formShowParameter.setCustomParam("supers", this.getPageCache().get("supers"));
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(formShowParameter);
    }


    /**
     * handleDir puts "showsuper" in the page cache and makes supername visible itself when a
     * superior is drawn. When the entry is absent, supername is set visible here.
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        String showSuper = this.getView().getPageCache().get("showsuper");
        if(HRStringUtils.isEmpty(showSuper)) {
            this.getView().setVisible(Boolean.TRUE, "supername");
        }

        String fileEntityId = (String) this.getView().getFormShowParameter().getCustomParam(
                "billFormId");
        //干部快照和干部履历快照状态
        if("soebs_cadrefilesnap".equals(fileEntityId) || "soebs_bakcadrefilesnap".equals(fileEntityId)){
            this.getView().setVisible(Boolean.FALSE, "businessstatus");
        }
    }

    /**
     * Fills the superior and department leader panels and caches both lists. The view flag and
     * hasDepName decide whether relation data is queried; the list sizes decide which controls
     * stay visible.
     */
    private void setSuperAndDepCharge(boolean hasDepName) {
        // depId and adminOrgId are read here but used only in the log line; erfileid and
        // billFormId drive the relation query.
        Long depId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("depemp"));
        Long person = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
        Long adminOrgId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("adminorgid"));
        Long fileId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("erfileid"));

        logger.info(MessageFormat.format("setSuperAndDepCharge-->{0}-->{1}", depId, person, adminOrgId));

        boolean isEmployee = isEmployee();

        List<Map<String, Object>> superList = null;
        List<Map<String, Object>> depChargeInfoList = null;
        //非员工界面，或包含部门名称字段时查询上级及部门负责人
        if (!isEmployee || hasDepName) {
            String billFormId = (String) this.getView().getFormShowParameter().getCustomParam("billFormId");
            boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(this.getView().getFormShowParameter());
            FileRelationModel fileRelationModel;
            // Snapshot forms resolve relations as of the snapshot's creation time, so the panels
            // show who held the roles then, not now.
            if (fileSnap) {
                //查询快照创建时间
                Date date = new Date();
                //干部履历/干部快照
                if ("soebs_bakcadrefilesnap".equals(billFormId)) {
                    // The bakcadrefilesnap form reads its own snapshot entry; every other snapshot
                    // form reads the soebs_cadrefilesnap entry. Both take the first snapshot in
                    // the list.
                    Long cadreFileSnapId = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(this.getView().getFormShowParameter()).get(billFormId).get(0).getEntityFid();//干部快照id
                    DynamicObject cadreFileSnapObj = ServiceFactory.getService(BakCadreFileSnapDomainService.class).getCadreFileSnapById(cadreFileSnapId);
                    date = cadreFileSnapObj.getDate("createtime");
                } else {
                    Long cadreFileSnapId = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(this.getView().getFormShowParameter()).get("soebs_cadrefilesnap").get(0).getEntityFid();//干部快照id
                    DynamicObject cadreFileSnapObj = ServiceFactory.getService(CadreFileSnapDomainService.class).getCadreFileSnapById(cadreFileSnapId);
                    date = cadreFileSnapObj.getDate("createtime");
                }
                fileRelationModel = FileHeadHelper.getFileRelationInfo(fileId, billFormId, date);
            } else {
                fileRelationModel = FileHeadHelper.getFileRelationInfo(fileId, billFormId, new Date());
            }
            if (fileRelationModel != null) {
                // Superiors are taken only outside the employee view; the employee view gets
                // leaders only, so its superior panel is hidden by handleDir.
                if (!isEmployee) {
                    superList = fileRelationModel.getSuperList();
                }
                depChargeInfoList = fileRelationModel.getDepChargeInfoList();
            }
        }
        logger.info("superList=={}", superList);
        // Cached as JSON for openForm; empty or null lists leave any existing cache entry
        // untouched.
        if (superList != null && superList.size() > 0) {
            this.getPageCache().put("supers", SerializationUtils.toJsonString(superList));
        }
        logger.info("depChargeInfoList=={}", depChargeInfoList);
        if (depChargeInfoList != null && depChargeInfoList.size() > 0) {
            this.getPageCache().put("depleader", SerializationUtils.toJsonString(depChargeInfoList));
        }
        this.getView().setVisible(Boolean.FALSE, "moreinfoflex");
        // The "more" link appears when either list has more than one entry. For example, 1
        // superior and 2 leaders shows it; 1 and 1 keeps it hidden.
        if ((superList != null && superList.size() > 1) || (depChargeInfoList != null && depChargeInfoList.size() > 1)) {
            this.getView().setVisible(Boolean.TRUE, "moreinfoflex");
        }
        //handle directSuperior
        handleDir(superList);
        //handle depCharge
        if (depChargeInfoList == null || depChargeInfoList.size() == 0) {
            getView().setVisible(false, "depchargeap");
        } else {
            // Only the first leader gets a tooltip, on depimg1, which matches the listener set up
            // in registerListener.
            this.setTipsConent("depimg1", depChargeInfoList.get(0));
            int idx = 1;
            boolean supEmpty = false;
            logger.info(MessageFormat.format("mainCharge-->{0}", depChargeInfoList.toString()));
            // Fills at most two slots, depimg1/depname1 and depimg2/depname2. After the loop idx
            // is the number of filled slots plus one. For example, 3 leaders fill two slots and
            // break with idx 3, while a single leader leaves idx 2.
            for (Map<String, Object> demMap : depChargeInfoList) {
                String nameText = (String) demMap.get("name");
                if (idx > 2) {
                    break;
                }
                Image image = this.<Image>getControl("depimg" + idx);
                Label label = this.<Label>getControl("depname" + idx);
                String headPic = (String) demMap.get("headsculpture");
                // An empty headsculpture falls back to the default avatar path; any other value is
                // turned into a full URL.
                if (HRStringUtils.isEmpty(headPic)) {
                    headPic = "/images/pc/emotion/default_person_82_82.png";
                } else {
                    headPic = HRImageUrlUtil.getImageFullUrl(headPic);
                }
                image.setUrl(headPic);
                label.setText(nameText);
                idx++;
                supEmpty = true;
            }
            if (!supEmpty) {
                getView().setVisible(false, "depchargeap");
            }
            // idx 2 means exactly one leader was drawn, so the unused second slot is hidden.
            if (idx == 2) {
                getView().setVisible(false, "depname2", "depimg2");
            }
        }
        // The whole message area is hidden only when both lists are null or empty.
        if (CollectionUtils.isEmpty(superList) && CollectionUtils.isEmpty(depChargeInfoList)) {
            this.getView().setVisible(Boolean.FALSE, "messageap");
        }
    }

    /**
     * Builds a hover tooltip for an image from one person map and replaces the control's metadata
     * with it. If the map has depemp, the person's current relation record (current version,
     * initstatus "2") supplies the assignment type caption, the position name matching that type
     * ("0" stdposition, "1" position, "2" job) and postype. It returns the map as JSON.
     */
    private String setTipsConent(String controlKey, Map<String, Object> data) {
        Object depId = data.get("depemp");
        String apositionType = "";
        String apositionTypeValue = "";
        String postype = "";
        if (depId != null) {
            QFilter qFilter = new QFilter("depemp", "=", Long.valueOf(depId.toString()));
            qFilter.and("iscurrentversion", "=", Boolean.TRUE);
            qFilter.and("initstatus", "=", "2");
            DynamicObject dynamicObject = EMPPOSORGREL_HELPER.queryOne("apositiontype,job,position,stdposition,postype", qFilter);
            if (dynamicObject != null) {
                String type = dynamicObject.getString("apositiontype");
                if (HRStringUtils.isNotEmpty(type)) {
                    ComboItem item = ComboItemUtil.findByVaue("hrpi_empposorgrel", "apositiontype", type);
                    if (item != null) {
                        apositionType = item.getCaption().getLocaleValue();
                        if ("0".equals(item.getValue())) {
                            apositionTypeValue = getLocaleValue(dynamicObject, "stdposition");
                        } else if ("1".equals(item.getValue())) {
                            apositionTypeValue = getLocaleValue(dynamicObject, "position");
                        } else if ("2".equals(item.getValue())) {
                            apositionTypeValue = getLocaleValue(dynamicObject, "job");
                        }
                    }
                }
                postype = getLocaleValue(dynamicObject, "postype");
            }
        }

        ImageAp imageAp = new ImageAp();
        imageAp.setKey(controlKey);
        Tips ctlTips = new Tips();
        ctlTips.setType("text");
        StringBuilder titleSb = new StringBuilder();
        // The title is "name  number", with either part left out when null. With neither present,
        // no title is set.
        if (data.get("name") != null) {
            titleSb.append(data.get("name").toString()).append("  ");
        }
        if (data.get("number") != null) {
            titleSb.append(data.get("number").toString());
        }
        if (titleSb.length() > 0) {
            ctlTips.setTitle(new LocaleString(titleSb.toString()));
        }
        StringBuilder contentSb = new StringBuilder();
        contentSb.append(ResManager.loadKDString("部门：", "HeadDrawPlugin_9", "sihc-soebs-formplugin"));
        // Department comes from the map's "adminorg.name"; when it is missing or empty, "-" is
        // shown so the line is never blank.
        if (data.get("adminorg.name") != null && HRStringUtils.isNotEmpty(data.get("adminorg.name").toString())) {
            contentSb.append(data.get("adminorg.name").toString());
        } else {
            contentSb.append("-");
        }
        //职位任职类型：
        if (HRStringUtils.isNotEmpty(apositionType)) {
            contentSb.append("\r\n").append(apositionType).append("：").append(apositionTypeValue);
        }

        contentSb.append("\r\n").append(ResManager.loadKDString("任职类型：", "HeadDrawPlugin_10", "sihc-soebs-formplugin"));
        // The map's postype wins over the queried postype; when neither is present, "-" is shown.
        if (data.get("postype") != null && HRStringUtils.isNotEmpty(data.get("postype").toString())) {
            contentSb.append(data.get("postype").toString());
        } else if(HRStringUtils.isNotEmpty(postype )){
            contentSb.append(postype);
        } else {
            contentSb.append("-");
        }
        ctlTips.setContent(new LocaleString(contentSb.toString()));
        ctlTips.setShowIcon(false);
        ctlTips.setTriggerType("hover");
        imageAp.setCtlTips(ctlTips);
        // Replaces the control's tooltip at runtime; each call overwrites the tooltip set by any
        // earlier call for the same key.
        getView().updateControlMetadata(controlKey, imageAp.createControl());

        return SerializationUtils.toJsonString(data);
    }

    /**
     * Returns the referenced record's name in the current locale, falls back to the plain name
     * string when the locale value is null, and returns "" when the reference is empty or has no
     * locale string.
     */
    private String getLocaleValue(DynamicObject dynamicObject, String field) {
        DynamicObject dy = (DynamicObject) dynamicObject.getDynamicObject(field);
        if (dy != null) {
            ILocaleString localeString = dy.getLocaleString("name");
            if (localeString != null) {
                String localeValue = localeString.getLocaleValue();
                if (localeValue == null) {
                    return dy.getString("name");
                }
                return localeValue;
            }
        }
        return "";
    }

    /**
     * Shows only the first superior. supEmpty turns true after the first pass, so the loop breaks
     * on the second item, and the full list is available only through the "more" form.
     */
    private void handleDir(List<Map<String, Object>> superList) {
        if (superList == null || superList.size() == 0) {
            this.getView().setVisible(Boolean.FALSE, "superap");
        } else {
            this.setTipsConent("superimg", superList.get(0));
            logger.info(MessageFormat.format("directSuperior-->{0}", superList.toString()));
            boolean supEmpty = false;
            for (Map<String, Object> m : superList) {

                String nameText = (String) m.get("name");
                if (supEmpty) {
                    break;
                }
                Image image = this.<Image>getControl("superimg");
                String headPic = (String) m.get("headsculpture");
                if (HRStringUtils.isEmpty(headPic)) {
                    headPic = "/images/pc/emotion/default_person_82_82.png";
                } else {
                    headPic = HRImageUrlUtil.getImageFullUrl(headPic);
                }
                image.setUrl(headPic);
                Label label = this.<Label>getControl("supername");
                label.setText(nameText);
                supEmpty = true;
                // Tells afterBindData that a superior was drawn.
                getView().getPageCache().put("showsuper", "showsuper");
            }
            if (!supEmpty) {
                this.getView().setVisible(Boolean.FALSE, "superap");
            } else {
                this.getView().setVisible(Boolean.TRUE, "supername");
            }
        }
    }

    /**
     * Shows the "filetype" parameter as label text. This is skipped when the parameter is empty or
     * lblfiletype is not a Label.
     */
    private void setErFileType() {
        String erFileType = (String) this.getView().getFormShowParameter().getCustomParam("filetype");
        if (HRStringUtils.isNotEmpty(erFileType)) {
            if (this.getControl("lblfiletype") instanceof Label) {
                Label type = this.<Label>getControl("lblfiletype");
                type.setText(erFileType);
            }
        }
    }

    /**
     * Hides every slot from its counter's current value upward, stopping at the first key that
     * does not resolve to a Label. For example, 5 one-row labels with 2 filled leave oneRowIndex
     * at 3, so onerowtag3 to onerowtag5 are hidden. The counters end past the last slot, so this
     * must run after handleField and only once.
     */
    private void setRedundantLabelInvisible() {
        while (this.getControl(ONEROW_PREX + oneRowIndex) instanceof Label) {
            this.getView().setVisible(Boolean.FALSE, ONEROW_PREX + oneRowIndex);
            oneRowIndex++;
        }
        if (twoRowIndex == 1) {//Only show when set
            this.getView().setVisible(Boolean.FALSE, "tworowflex");
        } else {
            while (this.getControl(TWOROW_PREX + twoRowIndex) instanceof Label) {
                this.getView().setVisible(Boolean.FALSE, TWOROW_PREX + twoRowIndex, TWO_TAG_CONTEX + twoRowIndex);
                twoRowIndex++;
            }
        }
        // Icon rows are hidden as label/vector pairs, and the loop checks only the label.
        while (this.getControl(VECTORAP_LABEL_PREX + vectorApRowIndex) instanceof Label) {
            this.getView().setVisible(Boolean.FALSE, VECTORAP_LABEL_PREX + vectorApRowIndex, VECTORAP_PREX + vectorApRowIndex);
            vectorApRowIndex++;
        }
    }

    /*
     * @Desc 处理字段
     * @Param field
     */
    private void handleField(Map<String, Object> field) {
        // Only a Boolean TRUE "configurable" value selects the configurable path; null, false or a
        // string value goes to handleNotConfigurableField.
        if (Boolean.TRUE.equals(field.get("configurable"))) {
            this.handleConfigurableField(field);
        } else {
            this.handleNotConfigurableField(field);
        }
    }

    /*
     * @Desc 处理可配置字段
     * @Param field
     */
    private void handleConfigurableField(Map<String, Object> field) {
        // A configurable field goes to a one-row tag when "istagshow" is true, else to an icon row
        // if its number is in VECTORAP_FIELD, else to a two-row slot. A field with an empty value
        // does not use up a slot.
        String number = (String) field.get("number");
        Boolean isTag = (Boolean) field.get("istagshow");
        String fontClass;
        if (isTag) {//单排
            String key = ONEROW_PREX + oneRowIndex;
            if (this.getControl(key) instanceof Label) {
                Label label = this.<Label>getControl(key);
                String value = this.getData(this.data, field);
                if (HRStringUtils.isNotEmpty(value)) {

                    // Service length is wrapped in its caption and unit. For example, preview
                    // value "0.5" becomes the service-length caption + "0.5" + the year caption.
                    if ("servicelength".equals(number)) {
                        String serviceLength = ResManager.loadKDString("司龄", "HeadDrawPlugin_2", "sihc-soebs-formplugin");
                        String year = ResManager.loadKDString("年", "HeadDrawPlugin_3", "sihc-soebs-formplugin");
                        value = serviceLength + value + year;
                    }
                    label.setText(value);
                    this.getView().setVisible(Boolean.TRUE, key);
                    oneRowIndex++;
                    if (isTag) {
                        // The numeric check runs on the final text, so for servicelength it sees
                        // the text with the captions added, not the bare number.
                        this.tagging(label, NumberUtils.isCreatable(value));
                    }
                }
            }
        } else if (Objects.nonNull(fontClass = VECTORAP_FIELD.get(number))) {//图标行
            String key = VECTORAP_PREX + vectorApRowIndex;
            String labKey = VECTORAP_LABEL_PREX + vectorApRowIndex;
            // Both the vector and its label must exist at the current index; otherwise the field
            // is dropped and the counter stays put.
            if (getControl(key) instanceof Vector && getControl(labKey) instanceof Label) {
                String value = this.getData(this.data, field);

                if (HRStringUtils.isNotEmpty(value)) {
                    Vector vector = this.<Vector>getControl(key);
                    vector.setFontClass(fontClass);
                    Label label = this.<Label>getControl(labKey);
                    label.setText(value);
                    // The icon's hover tooltip shows the field's configured name, which identifies
                    // what the bare icon stands for.
                    this.setTips(key, (String) field.get("name"));
                    vectorApRowIndex++;
                }

            }
        } else {//双排
            String key = TWOROW_PREX + twoRowIndex;
            if (this.getControl(key) instanceof Label) {
                Label label = this.<Label>getControl(key);
                String value = this.getData(this.data, field);
                String name = (String) field.get("name");
                // A two-row slot needs both a value and a name; if either is empty, the field is
                // dropped and the slot stays free.
                if (HRStringUtils.isNotEmpty(value) && HRStringUtils.isNotEmpty(name)) {

                    if (this.getControl(TWO_TAG_CONTEX + twoRowIndex) instanceof Label) {
                        //contex
                        label.setText(name + " : ");
                        Label contextLabel = this.<Label>getControl(TWO_TAG_CONTEX + twoRowIndex);
                        contextLabel.setText(value);
                    } else {
                        label.setText(name + " : " + value);
                    }
                    twoRowIndex++;
                }
            }
        }

    }
//设计器预览使用预览数据
    private String getData(Map<String, DynamicObject> data, Map<String, Object> headField) {
        // In designer preview, placeholders replace real data: null for headsculpture, "0.5" for
        // servicelength and the field's own name for any other field, so the layout can be shown
        // without a record.
        if ("preview".equals(this.getView().getFormShowParameter().getCustomParam("preview"))) {
            String number = (String) headField.get("number");
            if ("headsculpture".equals(number)) {
                return null;
            } else if ("servicelength".equals(number)) {
                return "0.5";
            } else {
                return (String) headField.get("name");
            }
        }
        return FileHeadHelper.getData(data, headField);
    }

    /*
     * @Desc 给字段加标签
     * @Param label
     */
    private void tagging(Label label, boolean isNumber) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(label.getKey());
        labelAp.setRadius("10px");
        Border border = new Border();
        border.setBottom("#666666 solid 1px");
        border.setTop("#666666 solid 1px");
        border.setLeft("#666666 solid 1px");
        border.setRight("#666666 solid 1px");
        Style style = new Style();
        style.setBorder(border);
        labelAp.setStyle(style);
        Padding padding = new Padding();
        padding.setLeft("5px");
        padding.setRight("5px");
        style.setPadding(padding);
        if (isNumber) {
            labelAp.setFontSize(14);
        }
        getView().updateControlMetadata(label.getKey(), labelAp.createControl());
    }

    /*
     * @Desc 处理不可配置字段
     * @Param field
     */
    private void handleNotConfigurableField(Map<String, Object> field) {
        // A non-configurable field is matched first against the icon map and then by the type of
        // the control whose key equals the field number. Only the label, image and picture
        // branches can return early. Every other path, including a filled icon row, ends by hiding
        // the control named by the number.
        String number = (String) field.get("number");
        Control control = this.getControl(number);
        String value = this.getData(this.data, field);
        String fontClass;
        if (Objects.nonNull(fontClass = VECTORAP_FIELD.get(number))) {//图标行
            String key = VECTORAP_PREX + vectorApRowIndex;
            String labKey = VECTORAP_LABEL_PREX + vectorApRowIndex;
            // Unlike the configurable path, the non-empty value check is part of this same
            // condition.
            if (getControl(key) instanceof Vector && getControl(labKey) instanceof Label && HRStringUtils.isNotEmpty(value)) {
                    Vector vector = this.<Vector>getControl(key);
                    vector.setFontClass(fontClass);
                    Label label = this.<Label>getControl(labKey);
                    label.setText(value);
                    this.setTips(key, (String) field.get("name"));
                    vectorApRowIndex++;
            }
        } else if (control instanceof Label) {
            Label label = this.<Label>getControl(number);
            if (value != null && value.trim().length() > 0) {
                // Business status arrives as "code:caption". For example, "-1:X" shows "X" and
                // passes "-1" to the styling; a value without a colon shows as is and is also used
                // as the code.
                if ("businessstatus".equals(number)) {

                    String[] values = value.split(":");
                    if(values.length>1){
                        label.setText(values[1]);
                    } else {
                        label.setText(values[0]);
                    }

                    //根据状态修改style
                    businessStatusStyle(values[0]);
                } else {
                    label.setText(value);
                }
                // Returns only when a non-blank value was drawn; a blank value falls through and
                // hides the label.
                return;
            }
        } else if (control instanceof Image) {
            Image image = this.<Image>getControl(number);
            if (HRStringUtils.isNotEmpty(value)) {
                image.setUrl(HRImageUrlUtil.getImageFullUrl(value));
            }
            // The image stays visible even when the value is empty, keeping whatever URL the
            // designer gave it.
            return;
        } else if (control instanceof PictureEdit) {

            // The default avatar path is stored as null so an unset avatar and the default one
            // look the same to the model and to ocrValidPass.
            if (HEADS_CULPTURE_DEFAULT.equals(value)) {
                //默认头像按空值处理
                value = null;
            }
            getModel().setValue(number, value);
            //保存原头像，供审核时记录修改前的值
            this.getPageCache().put("oldheadpic", value);
            return;
        }
        this.getView().setVisible(Boolean.FALSE, number);
    }

    /*
     * @Desc 设置提示
     * @Param key
     * @Param content
     */
    private void setTips(String key, String content) {
        // Replaces the vector control's metadata with a plain text hover tooltip; it is used for
        // icon rows and for the not-passed notice.
        VectorAp vectorAp = new VectorAp();
        vectorAp.setKey(key);
        Tips ctlTips = new Tips();
        ctlTips.setType("text");
        ctlTips.setContent(new LocaleString(content));
        ctlTips.setShowIcon(false);
        ctlTips.setTriggerType("hover");
        vectorAp.setCtlTips(ctlTips);
        getView().updateControlMetadata(key, vectorAp.createControl());
    }


    /**
     * 业务状态style
     */
    private void businessStatusStyle(String value) {
        // Only code "-1" gets the grey border, grey text and light background; any other code
        // keeps the designer's style.
        if("-1".equals(value)){
            LabelAp labelAp = new LabelAp();
            labelAp.setKey("businessstatus");
            Border border = new Border();
            border.setBottom("#CCCCCC solid 1px");
            border.setTop("#CCCCCC solid 1px");
            border.setLeft("#CCCCCC solid 1px");
            border.setRight("#CCCCCC solid 1px");
            Style style = new Style();
            style.setBorder(border);
            labelAp.setStyle(style);
            labelAp.setForeColor("#666666 ");
            labelAp.setBackColor("#F5F5F5");
            getView().updateControlMetadata("businessstatus", labelAp.createControl());
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        if ("headsculpture".equals(name)) {
            //校验头像上传成功才允许继续
            String headsculpturesuccess = this.getPageCache().get("headsculpture");
            // ocrValidPass sets this flag to "false" before clearing the avatar, and that clearing
            // raises another change event. This check consumes that one event and removes the
            // flag, so the cleared value is neither validated nor saved.
            if (headsculpturesuccess != null && !Boolean.parseBoolean(headsculpturesuccess)) {
                this.getPageCache().remove("headsculpture");
                return;
            }

            Object personObj = this.getView().getFormShowParameter().getCustomParam("person");
            Object newValue = args.getChangeSet()[0].getNewValue();
            if (!ocrValidPass(newValue)) {
                return;
            }
            String isAudit = this.getPageCache().get("isaudit");
            Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
            // In audit mode, nothing is saved here; the change goes only into the pending entry
            // cache.
            if (Boolean.parseBoolean(isAudit)) {
                //在审核的时候存在缓存
                dealHeadPicCache(newValue, personId);
                return;
            }
            //释放缓存
            this.getPageCache().remove("headsculpture");
            if (newValue == null) {
                // The person is looked up by the "person" parameter; a generated avatar is built
                // from the name and saved in place of the removed one.
                DynamicObject person = helper.queryOne("name", personId);
                String personName = person.getString("name");
                newValue = BusinessUtils.createAvatar(personName);
            }
            AttacheHandlerService.getInstance().saveHeadsCulpture(personObj.toString(), newValue);
        }
    }

    /**
     * Returns true without checking when OCR is switched off, the license group check fails, or
     * the new value is empty or the default avatar, which counts as a deletion. Otherwise it
     * passes only when the detector returns error code 0 with data whose face_number is "1". Every
     * failure shows an error, sets the rejection flag and clears the avatar.
     */
    private boolean ocrValidPass(Object newValue) {
        String errMsg = ResManager.loadKDString("人脸识别失败，无法修改头像！", "HeadDrawPlugin_0", "sihc-soebs-formplugin");
        try {
            //是否启用OCR校验，是否包含OCR权限
            if (!HpfsParamUtil.isOpenOcr() || !HROcrValidateServiceHelper.checkOcrLicenseGroup()) {
                return true;
            }
            //已删除不用校验头像
            if (HEADS_CULPTURE_DEFAULT.equals(newValue) || HRStringUtils.isEmpty((String) newValue)) {
                return true;
            }
            this.getView().getParentView().showLoading(new LocaleString(ResManager.loadKDString("OCR人脸识别中，请稍候...", "HeadDrawPlugin_6", "sihc-soebs-formplugin")));
            AlgoResultData data = new HspmOcrServiceImpl().detectFaceImage(newValue.toString());
            if (data == null || data.getErrorCode() != 0 || data.getData() == null) {
                getView().showErrorNotification(errMsg);
                this.getPageCache().put("headsculpture", "false");
                getModel().setValue("headsculpture", null);
                return false;
            }
            // face_number is compared as text, so 0 faces and 2 or more faces both end in the
            // single-portrait error below.
            if ("1".equals(((Map) data.getData()).get("face_number").toString())) {
                return true;
            }
            this.getView().showErrorNotification(ResManager.loadKDString("图片必须包含单个人像！", "HeadDrawPlugin_1", "sihc-soebs-formplugin"));
            this.getPageCache().put("headsculpture", "false");
            getModel().setValue("headsculpture", null);
            return false;
        } catch (Exception exception) {
            logger.error(errMsg, exception);
            getView().showErrorNotification(errMsg);
            this.getPageCache().put("headsculpture", String.valueOf(false));
            getModel().setValue("headsculpture", null);
            return false;
        } finally {
            // Runs on every exit, including the early returns taken before the loading mask was
            // shown.
            this.getView().getParentView().hideLoading();
        }
    }

    /**
     * Pending changes live as a JSON list under "0000-entrycache" in the home page cache. A null
     * new value removes this person's headsculpture rows and writes the list back; any other value
     * is added through addMapToCollect together with the cached old picture.
     */
    private void dealHeadPicCache(Object newValue, Long personId) {
        //拿到缓存中当前表单对应的entry缓存
        String entrycache = PageCacheUtils.getHomePageCache(
                getView()).get("0000-entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            collection = SerializationUtils.fromJsonString(entrycache,
                    List.class);
        }
        //处理改变前后值
        String oldPic = this.getView().getPageCache().get("oldheadpic");
        if (newValue == null) {
            //删除
            collection.removeIf(map -> String.valueOf(personId).equals(String.valueOf(map.get("dataid")))
                    && "headsculpture".equals(map.get("fieldname")) && "hrpi_person".equals(map.get("entityName")));
            PageCacheUtils.getHomePageCache(
                    getView()).put("0000-entrycache", SerializationUtils.toJsonString(collection));
            return;
        }
        BusinessUtils.addMapToCollect(this.getView(), personId, "headsculpture",
                newValue, oldPic, collection, "hrpi_person");
        //提示
        this.getView().showTipNotification(ResManager.loadKDString("修改后的头像需提交审核方可生效",
                "MobileHomeTemplatePlugin_9", "sihc-soebs-formplugin"));
    }

    @Override
    public void beforeShowTips(BeforeShowTipsEvent beforeShowTipsEvent) {

        // Records which image's tooltip is about to show under the page cache key "key".
        getPageCache().put("key", ((Image) beforeShowTipsEvent.getSource()).getKey());
    }

    @Override
    public void afterShowTips(AfterShowTipsEvent afterShowTipsEvent) {

    }
}
