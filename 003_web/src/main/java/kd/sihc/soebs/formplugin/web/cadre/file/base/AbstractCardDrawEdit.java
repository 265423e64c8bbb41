/*
 * Draws a record list as a set of cards in a form plugin and handles the edit, delete, add and
 * attachment clicks on those cards. beforeBindData reads the page's tab configuration. If every
 * field group is empty it shows a no-data panel; otherwise it builds a tree of flex panels and
 * labels for each row in dataList, laid out by the parameter map timeMap and the field zones held
 * in cardViewVo. The drawing code unboxes several timeMap entries and reads dataList and
 * cardViewVo directly, so defineSpecial, setChildFieldVo and queryAndAssDataFromDb (with
 * setToList) must have filled them before binding. Drawn controls are rebuilt by key pattern in
 * onGetControl. beforeClick runs permission and data-change checks, click dispatches to dialogs,
 * and a delete confirmation ends in confirmCallBack, which deletes the row and releases the mutex
 * taken on click.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.base;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.business.service.PageRegConfigService;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.enums.BaseRefEnum;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.CardViewVo;
import kd.sdk.hr.hspm.common.vo.ContentApVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.common.vo.TextColorVo;
import kd.sdk.hr.hspm.common.vo.TimeApVo;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;

/**
 * Base card plugin. It implements AttachConstants only to share its constants, and it keeps its
 * per-page drawing state in the three instance fields below.
 */
@SdkPlugin(name = "人员档案卡片父类")
public class AbstractCardDrawEdit extends AbstractFormPlugin implements AttachConstants {

    private final static Log logger = LogFactory.getLog(AbstractCardDrawEdit.class);

    /**
     * Field definitions for each card zone (time, head, text, content, attach). setChildFieldVo
     * replaces this object, and every drawing method reads it while building labels.
     */
    private CardViewVo cardViewVo = new CardViewVo();

    /**
     * Rows to draw, each converted from a DynamicObject to a map keyed by field number. The "id"
     * entry must be a Long, because card keys, the pk-id cache and attachment lookups are built
     * from it.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * Shared drawing parameters such as timeflex, resetap, attach, formid, margincontent and the
     * button lists. "timeflex", "resetap" and "attach" are cast and unboxed when read, so they
     * must be present before drawing starts.
     */
    private Map<String, Object> timeMap = new HashMap<>();


    /**
     * Runs the whole draw before the view binds data. It prepares the parameters, picks the
     * contentap suffix, and exits early with a no-data panel when no group has fields. Otherwise
     * it lets the extension adjust timeMap, draws every row, caches the row ids and finally hides
     * panels according to custom params.
     */
    @Override
    public void beforeBindData(EventObject args) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        PreBindDataVo preBindDataVo = this.prefixHandlerBeforeBindData(args);
        String contentApStr = childPlanAp();
        // Returns non-null only when the configuration has groups and none of them has fields; a
        // mix of empty and filled groups draws normally.
        FlexPanelAp noDataPanel = noFieldHiddenPlane(preBindDataVo.getDataMap());
        if (noDataPanel != null) {
            logger.info("AbstractCardDrawEdit#noFields");
            // With no configured fields there is nothing to add or adjust, so both buttons are
            // hidden before the placeholder replaces the content panel.
            this.getView().setVisible(false, new String[]{"button_add", "button_adjust"});
            MultiViewTemplateService.getInstance().setApToView(noDataPanel, "contentap" + contentApStr, this.getView());
            return;
        }
        // 卡片扩展
        CardExtCommon cardExtCommon = new CardExtCommon();
        // getTimeMap returns the live field rather than a copy, so anything modifyDiffMap changes
        // is seen by the drawing calls that follow.
        CardBindDataDTO cardBindDataDTO = new CardBindDataDTO(getModel(), getView(), args, this.getTimeMap());
        cardExtCommon.modifyDiffMap(cardBindDataDTO);
        //生成主ap
        FlexPanelAp contentAp = ApCreateUtils.createFlexAp("contentap" + contentApStr, "contentap" + contentApStr);
        //加载数据
        this.loadCardAp(dataList, contentAp, contentApStr, 0, 0);
        // Must run after drawing, because it caches the ids of exactly the rows that were drawn;
        // checkPerm later reads that cache for delete clicks.
        this.suffixHandlerBeforeBindData(args, dataList);
        String businessstatus = (String) formShowParameter.getCustomParam("businessstatus");
        // A businessstatus custom param of "-1" hides the whole operation panel for this page.
        if (HRStringUtils.equals(businessstatus, "-1")) {
            this.getView().setVisible(false, new String[]{"oppanelap"});
        }
        //仅查看时隐藏新增和操作面板
        String isOnlyView = (String) formShowParameter.getCustomParam("isOnlyView");
        String params = (String) this.getView().getFormShowParameter().getCustomParam("params");
        // Assumes the "params" custom param is a JSON object string, since its "targetkey" entry
        // is read straight from the parsed map.
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(params, Map.class);
        Object targetKey = tabList.get("targetkey");
        Set<String> pageNums = Sets.newHashSet("1062_S", "1064_S", "1068_S");
        // Read-only pages hide the add button and the operation panel, except for the three target
        // keys listed above, which keep them.
        if (HRStringUtils.equals(isOnlyView, "true") && !pageNums.contains(targetKey)) {
            this.getView().setVisible(false, new String[]{"button_add", "oppanelap"});
        }

    }


    /**
     * Counts the groups whose "fields" list is null or empty. For example, with three groups
     * holding 0, 0 and 2 fields the count is 2, which is not 3, so it returns null. "groups" must
     * be non-null, because the loop runs before the emptiness test.
     */
    private FlexPanelAp noFieldHiddenPlane(Map<String, Object> paramMap) {
        int fieldZeroSize = 0;
        List<Map<String, Object>> groups = (List<Map<String, Object>>) paramMap.get("groups");
        for (Map<String, Object> group : groups) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) group.get("fields");
            if (CollectionUtils.isEmpty(list)) {
                fieldZeroSize++;
            }
        }
        if (!CollectionUtils.isEmpty(groups) && (fieldZeroSize == groups.size())) {
            return this.createNoDataPanel();
        }
        return null;
    }

    @Override
    public void registerListener(EventObject eventObject) {
        // Only the static add button is registered here; controls drawn at runtime get their click
        // listeners in onGetControl.
        super.registerListener(eventObject);
        this.addClickListeners(new String[]{"button_add"});
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);
        String key = args.getKey();
        if (key.startsWith("contentbigsubtwoap")) {
            Label label = new Label();
            label.setView(this.getView());
            label.setKey(key);
            label.addClickListener(this);
            args.setControl(label);
        } else if (key.contains("content")) {
            Container container = new Container();
            container.setKey(key);
            container.setView(getView());
            container.addClickListener(this);
            args.setControl(container);
        } else if (key.contains("shamedit_") || key.contains("shamdel_") || key.contains("image")
                || key.contains("shamview_contract_") || key.contains("attach")) {
            Label label = new Label();
            label.setKey(key);
            // The operation key set here is what handleClickEvent tests before taking the edit
            // mutex; attachment and image labels get none.
            if (key.contains("shamedit_")) {
                label.setOperationKey("do_edit");
            } else if (key.contains("shamdel_")) {
                label.setOperationKey("do_del");
            } else if (key.contains("shamview_contract_")) {
                label.setOperationKey("do_viewcontract");
            }
            label.setView(getView());
            label.addClickListener(this);
            args.setControl(label);
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        if (evt.getSource() instanceof Label) {
            Label labelSrc = (Label) evt.getSource();
            this.checkPerm(evt, labelSrc.getKey());
        } else if (evt.getSource() instanceof Button) {
            Button buttonSrc = (Button) evt.getSource();
            this.checkPerm(evt, buttonSrc.getKey());
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        this.getView().getPageCache().remove("Opened_Dg");
    }

    /**
     * Runs the click checks in order. A data-right change blocks everything, then come the
     * attachment tab and field rights, the button permission item, the pk-id cache for deletes,
     * and finally the cadre file change checks. A denied attachment field right sets cancel but
     * does not return, so the later checks still run.
     */
    private void checkPerm(BeforeClickEvent evt, String operateKey) {
        //先判断数据权限变更取消
        if (Objects.nonNull(getView().getParentView().getParentView().getParentView())) {
            boolean cancelDataRight = getView().getParentView().getParentView().getParentView().getFormShowParameter().isCancelDataRight();
            logger.info("AbstractCardDrawEdit checkPerm cancelDataRight:{}", cancelDataRight);
            if (cancelDataRight) {
                evt.setCancel(true);
                this.getView().showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", "CadreFileListPlugin_12", "sihc-soebs-formplugin", new Object[0]), MessageBoxOptions.None);
                return;
            }
        }
        String appId = this.getView().getFormShowParameter().getAppId();
        // Attachment label keys are dash-separated. For
        // "0-hrpi_percre-100-attachmentpanelap_std-xattach0_2", paramArr has five parts and
        // paramArr[3] is the attachment panel name, which is the field checked for view
        // permission.
        if (operateKey.contains("attach")) {
            //判断一级tab的权限
            if (!CommonUtil.hasPerm(this.getView().getEntityId(), "47150e89000000ac", appId)) {
                evt.setCancel(true);
                this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
                return;
            }
            String[] paramArr = operateKey.split("-");
            if (paramArr.length > 4 && !FieldPermHelper.hasViewFieldPerm(this.getView().getEntityId(), paramArr[3])) {
                FieldPermHelper.showMessage(this.getView());
                evt.setCancel(true);
            }
        }
        //按钮权限校验
        boolean validatePerm = false;
        String permItemId = null;
        if (operateKey.contains("shamedit_")) {
            validatePerm = true;
            permItemId = "4715a0df000000ac";
        } else if (operateKey.contains("shamdel_")) {
            validatePerm = true;
            permItemId = "4715e1f1000000ac";
        } else if (operateKey.contains("button_add")) {
            validatePerm = true;
            permItemId = "47156aff000000ac";
        } else if (operateKey.contains("button_adjust")) {
            validatePerm = true;
            permItemId = "2JJAYR7AWAX=";
        } else if (operateKey.contains("shamview_contract_")) {
            validatePerm = true;
            permItemId = "2PAWSCYV2YAE";
        }

        if (validatePerm) {
            // The return value is ignored; a denial is carried by the cancel flag that
            // permShowClickError sets on evt.
            permShowClickError(getView(), permItemId, evt, "1");
        }
        if (operateKey.contains("shamdel_")) {
            // Delete keys end with the row pk, as in "formid_shamdel_123" giving "123". That id is
            // checked against the "cardpkidset" cache written after drawing, and a true result
            // cancels the click.
            String pkIdStr = operateKey.split("_")[operateKey.split("_").length - 1];
            long id = Long.parseLong(pkIdStr);
            boolean permData = AttacheHandlerService.getInstance().checkPkId(this.getView(), id, "cardpkidset");
            if (permData) {
                evt.setCancel(true);
            }
        }

        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String billFormId = (String)formShowParameter.getCustomParam("billFormId");
        Long fileId = (Long)formShowParameter.getCustomParam("fileId");
        // These checks apply only when both the bill form id and the file id were passed in;
        // fileId must be a Long for this cast.
        if (Objects.isNull(billFormId) || Objects.isNull(fileId)) {
            return;
        }
        CadreFileQueryService cadreFileQueryService = new CadreFileQueryService();
        // 污数据的情况下，干部档案已发生变更，界面不允许新增编辑删除操作
        Boolean cadreFileChanged =  cadreFileQueryService.getCadreFileChanged(billFormId, fileId);
        Set<String> formIds = Sets.newHashSet("soebs_cadrefile", "soebs_bakcadrefile");
        // For the two cadre file forms, a changed file blocks add, edit and delete and tells the
        // user to close the page.
        if (formIds.contains(billFormId) && cadreFileChanged) {
            evt.setCancel(true);
            this.getView().showTipNotification(ResManager.loadKDString("数据已发生变化，请关闭页面。", "AddBakCadrePeriodPlugin_0", "sihc-soebs-formplugin", new Object[0]));
            return;
        }
        // 干部档案的管理组织已变更时不允许操作
        if(HRStringUtils.equals(billFormId,"soebs_cadrefile")){
            boolean changeManageOrg = cadreFileQueryService.isChangeManageOrg(fileId);
            if(changeManageOrg){
                evt.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("数据已发生变化，请关闭页面。", "AddBakCadrePeriodPlugin_0", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        if (evt.getSource() instanceof Label) {
            Label labelSrc = (Label) evt.getSource();
            this.handleClickEvent(labelSrc.getKey(), labelSrc.getOperationKey());
        } else if (evt.getSource() instanceof Button) {
            Button buttonSrc = (Button) evt.getSource();
            this.handleClickEvent(buttonSrc.getKey(), buttonSrc.getOperationKey());
        }
    }

    /**
     * Edit and delete both take the mutex under the "do_edit" lock for the form id and the pk from
     * the key's last "_" segment, so only one user works on a record at a time. Dispatch then goes
     * by key content; card clicks carry no operation key and skip the mutex.
     */
    private void handleClickEvent(String key, String operationKey) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        StringBuilder errMsg = new StringBuilder();
        if ("do_edit".equals(operationKey) || "do_del".equals(operationKey)) {
            int index = key.lastIndexOf('_');
            String pkId = key.substring(index + 1);
            boolean isSuccess = MutexHelper.require(getView(), formShowParameter.getFormId(), pkId, "do_edit", true, errMsg);
            if (!isSuccess) {
                this.getView().showErrorNotification(errMsg.toString());
                return;
            }
        }
        if (key.contains("shamedit_")) {
            this.handlerEdit(formShowParameter, key);
        } else if (key.contains("shamdel_")) {
            this.handlerDel(key);
        } else if (key.contains("button_add") || key.equals("button_adjust")) {
            this.showModuleAddFrom(formShowParameter, key);
        } else if (key.contains("attach")) {
            this.showAttachmentForm(key);
        } else if (key.startsWith("contentbigsubtwoap")) {
            // Skips a card click whose key matches the dialog already recorded as open, so
            // repeated clicks do not stack view dialogs.
            String dgKey = "Opened_Dg";
            if (null != this.getView().getPageCache().get(dgKey) && this.getView().getPageCache().get(dgKey).equals(key)) {
                return;
            }
            this.handlerEdit(formShowParameter, key);
        }
    }

    /**
     * 预处理beforeBindData之前
     */
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        // The event source must be a FormView. The parameter map it yields is passed through the
        // field-rule adjustment and then wrapped, and beforeBindData tests that map's groups for
        // emptiness.
        FormView view = (FormView) args.getSource();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Map<String, Object> paramMap = AttacheHandlerService.getInstance().getPageCustomParam(formShowParameter, this.getView().getEntityId());
        String preView = (String) formShowParameter.getCustomParam("preview");
        // Preview mode hides the add button; loadCardAp and createOperationAp also suppress the
        // operation panel and buttons when this param is set.
        if (HRStringUtils.isNotEmpty(preView)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"button_add"});
        }
        FieldPermHelper.adjustConfigParamByFieldRules(paramMap, null);
        return new PreBindDataVo(paramMap, view, formShowParameter);
    }

    /**
     * 子页面前置处理扩展
     */
    protected void childPointModify(CardBindDataDTO cardBindDataDTO) {
        // Hands the pre-processing extension point to CardExtCommon for a DTO built by the caller.
        CardExtCommon cardExtCommon = new CardExtCommon();
        cardExtCommon.prefixHandleModify(cardBindDataDTO);

    }


    /**
     * 预处理结束后存值
     */
    protected void suffixHandlerBeforeBindData(EventObject args, List<Map<String, Object>> dataList) {
        // Stores the drawn row ids as a JSON set for the delete check, and only when at least one
        // was collected. A non-Long id fails the cast, is logged and is ignored, so drawing is not
        // interrupted.
        try {
            Set<Long> pkIds = dataList.stream().map(map -> (Long) map.get("id")).collect(Collectors.toSet());
            if (pkIds.size() > 0) {
                this.getView().getPageCache().put("cardpkidset", SerializationUtils.toJsonString(pkIds));
            }
        } catch (Exception esc) {
            logger.error("suffixHandlerBeforeBindData", esc);
        }
    }

    /**
     * 处理编辑模式
     */
    protected void handlerEdit(FormShowParameter formShowParameter, String labelName) {
        // Opens the record dialog in edit mode; a card-body click routed here is switched to view
        // mode inside showModuleFrom.
        OperationStatus status = OperationStatus.EDIT;
        this.showModuleFrom(formShowParameter, labelName, status);
        formShowParameter.setCloseCallBack(new CloseCallBack(this, labelName));
    }

    /**
     * 处理删除
     */
    protected void handlerDel(String labelName) {
        // The confirm callback id is the clicked label key, which confirmCallBack splits to
        // recover the entity and the pk. The mutex taken in handleClickEvent stays held until that
        // callback runs.
        String message = ResManager.loadKDString("删除选中的1条记录后将无法恢复，\r\n", "AbstractCardDrawView_0", "sihc-soebs-formplugin", new Object[0]);
        String confirmMsg = ResManager.loadKDString("确定要删除该记录吗？", "AbstractCardDrawView_2", "sihc-soebs-formplugin", new Object[0]);
        this.getView().showConfirm(message + confirmMsg, MessageBoxOptions.OKCancel, ConfirmTypes.Delete, new ConfirmCallBackListener(labelName, this));
    }

    /**
     * 显示模态框
     */
    private void showModuleFrom(FormShowParameter oldForm, String labelName, OperationStatus status) {
        // In this class defineSpecial writes into and returns the shared timeMap, so this call
        // also refreshes the drawing parameters as a side effect.
        Map<String, Object> defineMap = this.defineSpecial(new DefineSpecialVo());
        String viewShowDialog = (String) defineMap.get("viewshowdialog");
        FormShowParameter form = MultiViewTemplateService.getInstance().showFormType("3");
        // showFormType can return null, in which case nothing opens and no dialog state is
        // recorded.
        if (form == null) {
            return;
        }
        // A card-body click opens a dialog only when viewshowdialog is "1", and that dialog is
        // always view-only.
        if (labelName.startsWith("contentbigsubtwoap")) {
            if (!"1".equals(viewShowDialog)) {
                return;
            }
            form.setCustomParam("viewshowdialog", "viewshowdialog");
            status = OperationStatus.VIEW;
        }
        //取对应的pkId
        String pkIdStr = labelName.split("_")[labelName.split("_").length - 1];
        String formId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "dialogpagenumber", true);
        logger.info(MessageFormat.format("inputEditPkId===={0}====" + "{1}", formId, labelName));
        MultiViewTemplateService.getInstance().commonForm(form, formId, null, ShowType.Modal);
        //处理属性
        form.setCloseCallBack(new CloseCallBack(this, labelName));
        form.setCustomParam("pkid", pkIdStr);
        SoeBsMultiViewSnapHelper.setFileSnapParam(oldForm, form);
        // For this one entity, the segment before the pk is also passed to the dialog as the
        // report type.
        if ("soebs_empsuprel_dv".equals(this.getView().getEntityId())) {
            String reportType = labelName.split("_")[labelName.split("_").length - 2];
            form.setCustomParam("reporttype", reportType);
        }
        form.setCustomParam("params", oldForm.getCustomParam("params"));
        form.setCustomParam("erfileid", oldForm.getCustomParam("erfileid"));
        // 卡片扩展
        if (OperationStatus.VIEW.equals(status)) {
            form.setCustomParam("cus_view", "cus_view");
        } else {
            form.setCustomParam("cus_status", "cus_edit");
        }
        form.setStatus(status);
        PageRegConfigService.getInstance().setCommonCustomParam(form, this.getView());
        // isCancelDataRight must be present as a Boolean on the parent form, because it is unboxed
        // here.
        boolean cancelDataRight = (Boolean) this.getView().getFormShowParameter().getCustomParam("isCancelDataRight");
        form.setCustomParam("isCancelDataRight", cancelDataRight);
        // For view dialogs a failed open is logged and "Opened_Dg" is recorded only after showForm
        // returns. The edit path lets exceptions propagate instead.
        if (OperationStatus.VIEW.equals(status)) {
            try {
                this.getView().showForm(form);
                this.getView().getPageCache().put("Opened_Dg", labelName);
            } catch (Exception ex) {
                logger.error("notHavePage");
            }

        } else {
            this.getView().showForm(form);
        }

    }

    /**
     * 新增/调配
     */
    private void showModuleAddFrom(FormShowParameter oldForm, String labelName) {
        // Opens the same dialog form as editing, but in ADDNEW status and without a pk; only the
        // adjust button adds the opKey param.
        FormShowParameter form = MultiViewTemplateService.getInstance().showFormType("3");
        if (form == null) {
            return;
        }
        String formId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "dialogpagenumber", true);
        logger.info(MessageFormat.format("inputEditPkId===={0}====" + "{1}", formId, labelName));
        MultiViewTemplateService.getInstance().commonForm(form, formId, null, ShowType.Modal);
        //处理属性
        form.setCloseCallBack(new CloseCallBack(this, labelName));
        form.setCustomParam("params", oldForm.getCustomParam("params"));
        form.setCustomParam("erfileid", oldForm.getCustomParam("erfileid"));
        form.setCustomParam("cus_status", "cus_addnew");
        form.setStatus(OperationStatus.ADDNEW);
        if ("button_adjust".equals(labelName)) {
            form.setCustomParam("opKey", labelName);
        }
        PageRegConfigService.getInstance().setCommonCustomParam(form, this.getView());
        boolean cancelDataRight = (Boolean) this.getView().getFormShowParameter().getCustomParam("isCancelDataRight");
        form.setCustomParam("isCancelDataRight", cancelDataRight);
        this.getView().showForm(form);
    }

    /**
     * 附件组件
     */
    private void showAttachmentForm(String labelName) {
        // Builds a modal view of the attachments from the dash-separated label key: type, page, pk
        // and panel name. In snapshot mode the snapshot params are copied, so the dialog shows the
        // recorded state.
        FormShowParameter form = new FormShowParameter();
        boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(this.getView().getFormShowParameter());
        if (fileSnap) {
            SoeBsMultiViewSnapHelper.setFileSnapParam(this.getView().getFormShowParameter(), form);
        }
        form.setFormId("soebs_attachment_dyview");
        form.setStatus(OperationStatus.VIEW);
        form.getOpenStyle().setShowType(ShowType.Modal);
        String[] paramArr = labelName.split("-");
        form.setCustomParam("type", paramArr[0]);
        form.setCustomParam("formid", paramArr[1]);
        form.setCustomParam("pkid", paramArr[2]);
        form.setCustomParam("attach", paramArr[3]);
        IPageCache pageCache = this.getView().getPageCache();
        //假如有通过缓存
        form.setCustomParam("imagetypeface" + paramArr[2], pageCache.get("imagetypeface" + paramArr[2]));
        //typenumber
        String typeStr = paramArr[0];
        String[] relType = typeStr.split("_");
        // Image labels have a type such as "1_faceimage". The cache key is then image name, pk,
        // image name, for example "faceimage100faceimage", which matches what setCardName stored;
        // count labels have type "0" and skip this step.
        if ("1".equals(relType[0])) {
            form.setCustomParam("typenumber", pageCache.get(relType[1] + paramArr[2] + relType[1]));
        }
        form.setCustomParam("imagetypeface" + paramArr[2], pageCache.get("imagetypeface" + paramArr[2]));
        // The face and back image values were cached by hideImageUrl while drawing, so they exist
        // only for rows drawn in image mode.
        form.setCustomParam("imagetypeback" + paramArr[2], pageCache.get("imagetypeback" + paramArr[2]));
        form.setHasRight(true);
        boolean cancelDataRight = (Boolean) this.getView().getFormShowParameter().getCustomParam("isCancelDataRight");
        form.setCustomParam("isCancelDataRight", cancelDataRight);
        this.getView().showForm(form);

    }


    //创建墙体ap
    protected void loadCardAp(List<Map<String, Object>> dataList, FlexPanelAp contentAp, String contentApStr, int outIndex, int maxsize) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String preView = (String) formShowParameter.getCustomParam("preview");
        if (HRStringUtils.isNotEmpty(preView)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"oppanelap"});
        }
        // Runs before the empty check, so it applies to the content container whether or not rows
        // exist.
        AttacheHandlerService.containFlex(this.getView(), "contentap" + contentApStr);
        if (dataList == null || dataList.size() == 0) {
            FlexPanelAp noDataPanel = this.createNoDataPanel();
            FlexPanelAp tempContentAp = ApCreateUtils.createFlexAp("contentap" + contentApStr, "contentap" + contentApStr);
            tempContentAp.getItems().add(noDataPanel);
            MultiViewTemplateService.getInstance().setApToView(tempContentAp, "contentap" + contentApStr, this.getView());
            return;
        }
        String top = null;
        // margintop only takes effect when set; these three suffixes then get a fixed 4px top
        // margin instead.
        String marginTop = (String) this.getDefineSpecial("margintop");
        if (HRStringUtils.isNotEmpty(marginTop)) {
            top = marginTop;
            if ("empposorgrel".equals(contentApStr) || "managingscope".equals(contentApStr) || "empentrel".equals(contentApStr)) {
                top = "4px";
            }
        }
        // The main page drops the 12px left margin.
        boolean main = AttacheHandlerService.getInstance().judgeIsMain(this.getView().getFormShowParameter());
        String left = "12px";
        if (main) {
            left = null;
        }
        AttacheHandlerService.getInstance().setMargin(contentAp, top, null, left, "10px");
        contentAp.setGrow(0);
        contentAp.setAlignItems("stretch");
        int dataSize = dataList.size();
        for (int index = 0; index < dataList.size(); index++) {
            Map<String, Object> dataMap = dataList.get(index);
            //时间轴的绘制
            if ((Boolean) this.getDefineSpecial("timeflex")) {
                this.drawTimeHeadFlex(new TimeApVo(dataMap, contentAp, index, outIndex));
            }
            //绘制主ap
            this.drawMainFlex(new ContentApVo(dataMap, contentAp, index, dataSize, outIndex));
        }
        // A non-empty "card" param lays cards side by side; otherwise they stack in a single
        // non-wrapping column.
        if (HRStringUtils.isNotEmpty((String) this.getDefineSpecial("card"))) {
            contentAp.setDirection("row");
        } else {
            contentAp.setDirection("column");
            contentAp.setWrap(false);
        }
        if (outIndex != maxsize) {
            return;
        }
        // If no card was added, the no-data panel is pushed instead of an empty container.
        if (contentAp.getItems().size() == 0) {
            FlexPanelAp noDataPanel = this.createNoDataPanel();
            MultiViewTemplateService.getInstance().setApToView(noDataPanel, "contentap" + contentApStr, this.getView());
        } else {
            MultiViewTemplateService.getInstance().setApToView(contentAp, "contentap" + contentApStr, this.getView());
        }

    }

    /**
     * 根据映射表单标识取对应ap的后缀
     */
    protected String childPlanAp() {
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        if (HRStringUtils.isNotEmpty(mappingFormId)) {
            if ("hrpi_pereduexpcert".equals(mappingFormId)) {
                mappingFormId = "hrpi_pereduexp";
            }
            int lastIndex = mappingFormId.lastIndexOf('_');
            return mappingFormId.substring(lastIndex + 1);
        }
        return null;
    }


    //返回第二层将ap直接设置中间值
    private FlexPanelAp getMainSubAp(String forId, int index, FlexPanelAp mainAp, Map<String, Object> dataMap) {
        // Builds the inner column panel. Type "all" always attaches it to mainAp, and resetap only
        // adds extra layout to it.
        boolean reSetAp = (boolean) this.getDefineSpecial("resetap");
        FlexPanelAp commonAp = this.createCommonAp("contentsuboneap" + forId + index, "contentsuboneap" + forId + index, mainAp, "all", index, dataMap);
        if (reSetAp) {
            commonAp.setDirection("column");
            commonAp.setAlignItems("stretch");
            commonAp.setRadius("2px");
            return commonAp;
        }
        return commonAp;
    }

    //返回第一层将ap直接设置中间值
    private FlexPanelAp getMainAp(String forId, int index, Long pkStr) {
        boolean reSetAp = (boolean) this.getDefineSpecial("resetap");
        // The key starts with "contentbigsubtwoap" so onGetControl makes it a clickable Label, and
        // it ends with "_" and the pk so click handlers can recover the record.
        String key = "contentbigsubtwoap" + forId + index + "_" + pkStr;
        FlexPanelAp mainAp = ApCreateUtils.createOriginalFlexAp(key, key);
        // With resetap the card gets a fixed size from cardwidth and cardheight and neither grows
        // nor shrinks.
        if (reSetAp) {
            mainAp.setGrow(0);
            mainAp.setShrink(0);
            mainAp.setWidth(new LocaleString((String) this.getDefineSpecial("cardwidth")));
            mainAp.setHeight(new LocaleString((String) this.getDefineSpecial("cardheight")));
            return mainAp;
        }
        return mainAp;
    }

    //绘制主ap
    protected void drawMainFlex(ContentApVo contentApVo) {
        FlexPanelAp contentAp = contentApVo.getContentAp();
        contentAp.setGrow(1);
        contentAp.setShrink(0);
        Map<String, Object> dataMap = contentApVo.getDataMap();
        int index = contentApVo.getIndex();
        //生成第一主ap
        String forId = (String) timeMap.get("formid");
        Long pkStr = (Long) dataMap.get("id");
        FlexPanelAp mainAp = this.getMainAp(forId, index, pkStr);
        mainAp.setClickable(true);
        mainAp.setGrow(0);
        // The Style returned here is the one setLeftTimeAxis receives, to add the axis line and
        // margins for the outer card.
        Style mainStyle = AttacheHandlerService.getInstance().setPadding(mainAp, null, "16px", null, null);
        mainAp.setDirection("row");
        //将ap直接设置中间值
        FlexPanelAp mainSubAp = this.getMainSubAp(forId, index, mainAp, dataMap);
        //补左侧时间轴
        this.setLeftTimeAxis(mainSubAp, mainStyle, index, contentApVo);
        // topAp is created empty, so createCommonAp does not attach it; the branches below add it
        // to mainSubAp explicitly once its content is known.
        FlexPanelAp topAp = this.createCommonAp("contentsubtopap" + forId + index, "contentsubtopap" + forId + index, mainSubAp, "top", index, dataMap);
        topAp.setWidth(new LocaleString("100%"));
        topAp.setHeight(new LocaleString("28px"));
        topAp.setGrow(0);
        topAp.setWrap(false);
        //左侧Ap
        FlexPanelAp leftAp = this.createCommonAp("contentthreetopleftap" + forId + index, "contentthreetopleftap" + forId + index, topAp, "head", index, dataMap);
        leftAp.setGrow(0);
        leftAp.setWrap(false);
        AttacheHandlerService.getInstance().setMargin(leftAp, "4px", null, null, "4px");
        //右侧Ap
        FlexPanelAp rightAp = this.createCommonAp("contentthreetoprightap" + forId + index, "contentthreetoprightap" + forId + index, topAp, "text", index, dataMap);
        rightAp.setOverflow("visible");
        Boolean timeFlex = (Boolean) this.getDefineSpecial("timeflex");
        Boolean timeOutBut = (Boolean) this.getDefineSpecial("timeOutBut");
        // Without a time axis, the buttons sit in the top row, and the head area takes 90% of the
        // width when there are no text badges. On a time axis with buttons inside the card the
        // same happens. With buttons outside the card, drawTimeHeadFlex draws them and the top row
        // is kept only if it has labels.
        if (!timeFlex) {
            if (rightAp.getItems().size() == 0) {
                leftAp.setWidth(new LocaleString("90%"));
            }
            this.addOperationAp(dataMap, index, forId, topAp);
            if (topAp.getItems().size() > 0) {
                topAp.setDirection("row");
                mainSubAp.getItems().add(topAp);
                mainSubAp.setAlignItems("stretch");
            }
        } else if (timeFlex && !timeOutBut) {
            this.addOperationAp(dataMap, index, forId, topAp);
            if (topAp.getItems().size() > 0) {
                topAp.setDirection("row");
                mainSubAp.getItems().add(topAp);
                mainSubAp.setAlignItems("stretch");
            }
        } else {
            if (leftAp.getItems().size() > 0 || rightAp.getItems().size() > 0) {
                mainSubAp.getItems().add(topAp);
            }
        }
        //内容（第三层）
        this.createCommonAp("contentsubcenterap" + forId + index, "contentsubcenterap" + forId + index, mainSubAp, "content", index, dataMap);
        //加入附件
        List<Map<String, Object>> attachFields = cardViewVo.getAttachFields();
        // The attachment bar is drawn when timeMap's "attach" flag is true or when attachment
        // fields are configured. "attach" must be present because it is unboxed.
        if ((boolean) this.getDefineSpecial("attach") || (attachFields != null && attachFields.size() > 0)) {
            this.createAttachAp(mainSubAp, dataMap, index);
        }

        if (mainAp.getItems().size() != 0)
            contentAp.getItems().add(mainAp);
    }

    //处理操作按钮
    private void addOperationAp(Map<String, Object> dataMap, int index, String forId, FlexPanelAp topAp) {
        // The operation panel is created by createCommonAp with a type it does not handle, so it
        // starts empty and is added to the top row only if createOperationAp put buttons in it.
        List<String> butCount = this.getButList();
        if (butCount != null && butCount.size() > 0) {
            FlexPanelAp opAp = this.createCommonAp("contenttthreeoperationap" + forId + index, "contenttthreeoperationap" + forId + index, topAp, "operation", index, dataMap);
            opAp.setGrow(1);
            opAp.setWrap(false);
            opAp.setWidth(new LocaleString("110px"));
            AttacheHandlerService.getInstance().setMargin(opAp, null, null, null, "11px");
            this.createOperationAp(opAp, (String) this.getDefineSpecial("formid"), butCount, dataMap);
            if (opAp.getItems().size() > 0) {
                topAp.getItems().add(opAp);
            }
        }
    }

    //处理操作按钮
    private List<String> getButList() {
        String viewContract = (String) this.getDefineSpecial("viewmapcontract");
        Boolean timeFlex = (Boolean) this.getDefineSpecial("timeflex");
        List<String> butCount = null;
        if (timeFlex) {
            //时间轴
            if (HRStringUtils.isEmpty(viewContract)) {
                butCount = (List<String>) this.getDefineSpecial("timebut");
            } else {
                butCount = (List<String>) this.getDefineSpecial("timeinbut");
            }
        } else {
            butCount = (List<String>) this.getDefineSpecial("headbut");
        }
        return butCount;
    }

    //通用ap创建
    private FlexPanelAp createCommonAp(String key, String name, FlexPanelAp parentAp, String type, int index, Map<String, Object> dataMap) {
        FlexPanelAp mainSubAp = ApCreateUtils.createOriginalFlexAp(key, name);
        switch (type) {
            case "all":
                mainSubAp.setDirection("column");
                mainSubAp.setBackColor("#F5F5F5");
                break;
            case "top":
                AttacheHandlerService.getInstance().setMargin(mainSubAp, null, "8px", null, null);
                break;
            case "head":
                this.setFieldView(cardViewVo.getHeadFields(), mainSubAp, dataMap, "head", index);
                break;
            case "text":
                this.setFieldView(cardViewVo.getTextFields(), mainSubAp, dataMap, "text", index);
                break;
            case "content":
                mainSubAp.setWidth(new LocaleString("98%"));
                this.setFieldView(cardViewVo.getContentFields(), mainSubAp, dataMap, "content", index);
                break;
            default:
                break;
        }
        if ("all".equals(type)) {
            parentAp.getItems().add(mainSubAp);
        } else if (mainSubAp.getItems().size() > 0) {
            parentAp.getItems().add(mainSubAp);
        }
        return mainSubAp;
    }

    //时间轴
    protected void setLeftTimeAxis(FlexPanelAp mainSubAp, Style style, int index, ContentApVo contentApVo) {
        int dataSize = contentApVo.getDataSize();
        Boolean timeFlag = (Boolean) this.getDefineSpecial("timeflex");
        String pad = "10px";
        if (HRStringUtils.isNotEmpty((String) this.getDefineSpecial("specialcard"))) {
            pad = "16px";
        }
        if (!timeFlag) {
            if (HRStringUtils.isNotEmpty((String) this.getDefineSpecial("specialcard"))) {
                Style style1 = AttacheHandlerService.getInstance().setBorder(mainSubAp, "#D9D9D9 solid 1px", "#D9D9D9 solid 1px", "#D9D9D9 solid 1px", "#D9D9D9 solid 1px");
                this.setCommonStyle(mainSubAp, style1, pad);
                mainSubAp.setBackColor("#ffffff");
                mainSubAp.setRadius("4px");
                FlexPanelAp originalFlexAp = ApCreateUtils.createOriginalFlexAp("headap", "headap");
                AttacheHandlerService.getInstance().setMargin(originalFlexAp, null, "12px", null, null);
                Map<String, Object> dataMap = contentApVo.getDataMap();
                String pic = (String) dataMap.get("superior.headsculpture");
                ImageAp attachImageAp = new ImageAp();
                attachImageAp.setKey("image" + index);
                attachImageAp.setWidth(new LocaleString("40px"));
                attachImageAp.setHeight(new LocaleString("40px"));
                attachImageAp.setRadius("50%");
                attachImageAp.setImageKey(pic);
                originalFlexAp.getItems().add(attachImageAp);
                mainSubAp.getItems().add(originalFlexAp);
            } else {
                Style style1 = new Style();
                this.setCommonStyle(mainSubAp, style1, pad);
            }
            return;
        }
        Boolean drawLine = Boolean.TRUE;
        // For three rows, indexes 0 and 1 keep the line and index 2 drops it. For one row the
        // dataSize test below keeps it. The last-row test uses the dataList field, while the
        // single-row test uses the count passed in.
        if (index == dataList.size() - 1) {
            drawLine = Boolean.FALSE;
        }
        Margin margin = new Margin();
        margin.setRight("6px");
        margin.setLeft("6px");
        if (drawLine || dataSize == 1) {
            Border border = new Border();
            border.setLeft("#E5E5E5 solid 1px");
            style.setBorder(border);
        }
        style.setMargin(margin);

        Style style1 = new Style();
        Padding padding = new Padding();
        padding.setLeft(pad);
        padding.setTop(pad);
        Margin margin1 = new Margin();
        margin1.setLeft("14px");
        style1.setPadding(padding);
        style1.setMargin(margin1);
        mainSubAp.setStyle(style1);
    }


    /**
     * Applies a padding of px on the left and top, with fixed 6px left and 10px right margins, and
     * sets the result as the panel's style.
     */
    private void setCommonStyle(FlexPanelAp mainSubAp, Style style1, String px) {
        Padding padding = new Padding();
        padding.setLeft(px);
        padding.setTop(px);
        Margin margin = new Margin();
        margin.setLeft("6px");
        margin.setRight("10px");
        style1.setMargin(margin);
        style1.setPadding(padding);
        mainSubAp.setStyle(style1);
    }

    //获取数据并校验
    private void setFieldView(List<Map<String, Object>> headField, FlexPanelAp topLeftMainAp, Map<String, Object> dataMap, String apType, int idx) {
        if (headField == null || headField.size() == 0) {
            return;
        }
        String ope = "";
        boolean preCreate = false;
        for (int index = 0; index < headField.size(); index++) {
            Map<String, Object> filedMap = headField.get(index);
            ope = (String) filedMap.get("formid");
            String number = (String) filedMap.get("number");
            // The empty-string default means a field left untouched by beforeCreateLabel still
            // yields a non-null label name.
            Map<String, String> valueMap = new HashMap<>(16);
            valueMap.put(number, "");
            boolean createFlag = this.beforeCreateLabel(new BeforeCreatVo(filedMap, valueMap, apType, dataMap, idx, topLeftMainAp));
            if (createFlag) {
                continue;
            }
            if (index != 0 && preCreate && "head".equals(apType)) {
                LabelAp cutAp = createCutAp("cut_" + ope + index, "|");
                topLeftMainAp.getItems().add(cutAp);
            }
            String labelName = valueMap.get(number);
            if (CommonUtil.fullLineField().contains(number)) {
                // Fields configured for full-line display have all line breaks removed, so they
                // render as one line.
                labelName = labelName.replaceAll("\r\n|\r|\n", "");
            }
            if (HRStringUtils.isEmpty(labelName) && "text".equals(apType)) {
                continue;
            }
            // The label key is the field number plus the row index, which keeps label keys
            // distinct across cards.
            LabelAp fieldAp = ApCreateUtils.createLabelAp(number + idx, labelName);
            this.afterCreateLabel(new AfterCreatVo(filedMap, fieldAp, apType, dataMap, topLeftMainAp));
            preCreate = true;
        }
    }


    //创建标签之前
    protected boolean beforeCreateLabel(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        String labType = beforeCreatVo.getLabType();
        //获取key去读value,type
        String field = (String) labMap.get("number");
        String type = (String) labMap.get("type");
        //数据转换
        String relStr = this.transferType(field, dataMap);
        relMap.put(field, relStr);
        boolean createFlag = false;
        switch (labType) {
            case "text":
                //数据是否为空
                createFlag = this.createLabel(beforeCreatVo);
                //卡片扩展
                createFlag = new CardExtCommon().createLabelModify(new CardBindDataDTO(this.getModel(), this.getView(), beforeCreatVo, createFlag));
                if (FieldTypeEnum.COMBO.getType().equals(type) && !createFlag) {
                    this.handlerReallyWord(beforeCreatVo);
                }
                break;
            case "head":
                //是否展示标签
                createFlag = this.createLabel(beforeCreatVo);
                //卡片扩展
                createFlag = new CardExtCommon().createLabelModify(new CardBindDataDTO(this.getModel(), this.getView(), beforeCreatVo, createFlag));
                if (!createFlag && FieldTypeEnum.COMBO.getType().equals(type)) {
                    //处理值重组
                    this.handlerReallyWord(beforeCreatVo);
                }
                break;
            case "content":
                if (FieldTypeEnum.COMBO.getType().equals(type)) {
                    this.handlerReallyWord(beforeCreatVo);
                } else if (FieldTypeEnum.BOOLEAN.getType().equals(type)) {
                    String displayName = (String) labMap.get("displayname");
                    String number = (String) labMap.get("number");
                    String value;
                    //如果为空
                    if (HRStringUtils.isEmpty(relStr)) {
                        value = "-";
                    } else {
                        value = "0".equals(relStr) ? ResManager.loadKDString("否", "AbstractCardDrawEdit_12", "sdk-hr", new Object[0]) : ResManager.loadKDString("是", "AbstractCardDrawEdit_13", "sdk-hr", new Object[0]);
                    }
                    String relLabStr = displayName + "：" + value;
                    relMap.put(number, relLabStr);
                } else {
                    String displayName = (String) labMap.get("displayname");
                    String number = (String) labMap.get("number");
                    String value;
                    //如果为空
                    if (HRStringUtils.isEmpty(relStr)) {
                        value = "-";
                    } else {
                        value = relStr;
                    }
                    Object dateObj = dataMap.get(field);
                    // An end date held as the system maximum date shows "-" instead of a
                    // far-future date.
                    if (dateObj instanceof Date) {
                        Date endDate = (Date) dateObj;
                        if (CommonUtil.getMaxDate(endDate)) {
                            value = "-";
                        }
                    }
                    String relLabStr = displayName + "：" + value;
                    relMap.put(number, relLabStr);
                }
                break;
            default:
                break;
        }
        if (createFlag) {
            return true;
        }
        //自定义改变值
        createFlag = this.customChangeLabelValue(beforeCreatVo);
        //卡片扩展
        createFlag = new CardExtCommon().changeLabelValueModify(new CardBindDataDTO(this.getModel(), this.getView(), beforeCreatVo, createFlag));
        return createFlag;

    }

    /**
     * Looks up the field's metadata on the entity named by pnumber; both keys must be present,
     * otherwise the text from transferType is kept.
     */
    private void handlerReallyWord(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        String number = (String) labMap.get("number");
        String pnumber = (String) labMap.get("pnumber");
        if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
            IDataEntityProperty property = MetadataServiceHelper.getDataEntityType(pnumber).getAllFields().get(number);
            this.handlerShow(beforeCreatVo, property);
        }
    }

    //下拉值转换为显示文本
    protected void handlerShow(BeforeCreatVo beforeCreatVo, IDataEntityProperty property) {
        //下拉
        if (!(property instanceof ComboProp)) {
            return;
        }
        String labType = beforeCreatVo.getLabType();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        String number = (String) labMap.get("number");
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        //取value
        ComboProp comboProp = (ComboProp) property;
        List<ValueMapItem> values = comboProp.getComboItems();
        if (CollectionUtils.isEmpty(values)) {
            return;
        }
        //下拉项的全部值
        Set<String> valueItemSet = values.stream().map(ValueMapItem::getValue).collect(Collectors.toSet());
        for (ValueMapItem item : values) {
            //预置值
            String pageValue = item.getValue();
            //取得数据库中的value
            String dbValue = (String) dataMap.get(number);
            if (HRStringUtils.isEmpty(dbValue)) {
                return;
            }
            if (HRStringUtils.isEmpty(pageValue)) {
                continue;
            }
            String displayName = (String) labMap.get("displayname");
            //数据库值不在下拉项中时显示-
            if (!valueItemSet.contains(dbValue)) {
                relMap.put(number, displayName + "：" + "-");
                return;
            }
            if (pageValue.equals(dbValue)) {
                String text = item.getName().getLocaleValue();
                if ("content".equals(labType)) {
                    text = displayName + "：" + text;
                }
                relMap.put(number, text);
            }
        }
    }

    //自定义改变值
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        return false;
    }

    //创建标签之后
    protected void afterCreateLabel(AfterCreatVo afterCreatVo) {
        String labType = afterCreatVo.getLabType();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        Style style = new Style();
        afterCreatVo.setStyle(style);
        switch (labType) {
            case "head":
                fieldAp.setForeColor("#212121");
                fieldAp.setFontWeight("600");
                fieldAp.setFontSize(14);
                fieldAp.setTextAlign("center");
                fieldAp.setAlignSelf("center");
                break;
            case "text":
                this.setLabelColorStyle(new TextColorVo(style, fieldAp, null, null, "100px"));
                break;
            case "content":
                boolean createWidth = true;
                // When dyfield is set, dyCreateNewField decides whether the fixed width is
                // applied; returning false leaves the label at its natural width.
                if (HRStringUtils.isNotEmpty((String) this.getDefineSpecial("dyfield"))) {
                    createWidth = this.dyCreateNewField(afterCreatVo);
                }
                if (createWidth) {
                    String width = (String) this.getDefineSpecial("margincontent");
                    fieldAp.setWidth(new LocaleString(width));
                }

                Margin margin = new Margin();
                margin.setBottom("10px");
                style.setMargin(margin);
                fieldAp.setStyle(style);
                break;
            default:
                break;

        }
        //自定义改变样式
        this.customChangeLabelStyle(afterCreatVo);
        new CardExtCommon().changeLabelStyleModify(new CardBindDataDTO(this.getModel(), this.getView(), afterCreatVo));
        afterCreatVo.getMainAp().getItems().add(fieldAp);

    }

    /**
     * Hook consulted only when dyfield is set; returning false keeps margincontent from setting
     * the content label's width.
     */
    protected boolean dyCreateNewField(AfterCreatVo afterCreatVo) {
        return true;
    }

    //自定义改变样式
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {

    }


    /**
     * Returns true, meaning skip, when the field has no value. A referenced object with a name
     * property counts as empty when that name is empty; other values go through CommonUtil's
     * emptiness test.
     */
    protected boolean createLabel(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        String field = (String) labMap.get("number");
        Object obj = dataMap.get(field);
        if (obj instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) obj;
            if (PropertyHelper.existProperty(dy, "name")) {
                return HRStringUtils.isEmpty(dy.getString("name"));
            }
        }
        return CommonUtil.objIsEmpty(obj);

    }

    /**
     * Selects the attachment mode for a row. null draws an empty grey bar only; TRUE, on the
     * credentials view, draws one label per image field; FALSE draws a single count label.
     */
    protected Boolean isImageAttachment(Map<String, Object> dataMap) {
        return Boolean.FALSE;
    }

    /**
     * 生成底部AP，附件
     */
    private void createAttachAp(FlexPanelAp mainAp, Map<String, Object> dataMap, int idx) {
        boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(this.getView().getFormShowParameter());
        if (fileSnap) {
            createAttachApHis(mainAp, dataMap, idx);
            return;
        }
        List<Map<String, Object>> attachFields = cardViewVo.getAttachFields();
        Boolean isImageAttachment = this.isImageAttachment(dataMap);
        if (attachFields == null || attachFields.size() == 0) {
            return;
        }
        List<Map<String, Object>> attTotal = new ArrayList<>();
        FlexPanelAp attachPanelAp = new FlexPanelAp();
        for (int index = 0; index < attachFields.size(); index++) {
            Map<String, Object> filedMap = attachFields.get(index);
            String page = (String) filedMap.get("pnumber");
            if (index == 0) {
                // A null image flag draws the empty grey bar and stops before any attachment
                // query.
                if (isImageAttachment == null) {
                    this.initAttachAp(mainAp, attachPanelAp, page, idx, Boolean.TRUE);
                    return;
                }
                Long pkId = (Long) dataMap.get("id");
                if (pkId == null || pkId == 0L) {
                    return;
                }
                attTotal = AttachmentServiceHelper.getAttachments(page, pkId, this.getAttachmentApName(page));
                this.initAttachAp(mainAp, attachPanelAp, page, idx, false);
            }
            this.createAttContentAp(index, attachPanelAp, attTotal, filedMap, idx, isImageAttachment, page, dataMap);
        }
    }
    /**
     * 生成底部AP，快照附件
     */
    private void createAttachApHis(FlexPanelAp mainAp, Map<String, Object> dataMap, int idx) {
        List<Map<String, Object>> attachFields = cardViewVo.getAttachFields();
        Boolean isImageAttachment = this.isImageAttachment(dataMap);
        if (attachFields == null || attachFields.size() == 0) {
            return;
        }
        List<Map<String, Object>> attTotal = new ArrayList<>();
        FlexPanelAp attachPanelAp = new FlexPanelAp();
        for (int index = 0; index < attachFields.size(); index++) {
            Map<String, Object> filedMap = attachFields.get(index);
            String page = (String) filedMap.get("pnumber");
            if (index == 0) {
                if (isImageAttachment == null) {
                    this.initAttachAp(mainAp, attachPanelAp, page, idx, Boolean.TRUE);
                    return;
                }
                Map<String, List<CadreFileSnapDataBo>> formParameterFileSnapData = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(this.getView().getFormShowParameter());
                List<CadreFileSnapDataBo> cadreFileSnapDataBos = formParameterFileSnapData.get(page);
                if (CollectionUtils.isEmpty(cadreFileSnapDataBos)) {
                    return;
                }
                Long pkId = (Long) dataMap.get("id");
                if (pkId == null || pkId == 0L) {
                    return;
                }
                Optional<CadreFileSnapDataBo> cadreFileSnapDataBo = cadreFileSnapDataBos.stream().filter(obj -> obj.getEntityFid().equals(pkId)).findAny();
                if (cadreFileSnapDataBo.isPresent()){
                    Long boid = cadreFileSnapDataBo.get().getEntityFBoid();
                    if (StringUtils.isBlank(cadreFileSnapDataBo.get().getAttachmentIds())){
                        return;
                    }
                    String attachmentIds = cadreFileSnapDataBo.get().getAttachmentIds();
                    // The snapshot stores ids as a comma-separated string. For "11,12" with
                    // fetched attachments 11, 12 and 13, only 11 and 12 remain.
                    Set<String> attachmentIdSet = Arrays.stream(attachmentIds.split(",")).collect(Collectors.toSet());
                    attTotal = AttachmentServiceHelper.getAttachments(page, boid, this.getAttachmentApName(page));
                    attTotal.removeIf(att -> !attachmentIdSet.contains(String.valueOf(att.get("attPkId"))));
                    if (CollectionUtils.isEmpty(attTotal)){
                        return;
                    }
                    // When no snapshot entry matches, attTotal stays empty and the bar is never
                    // attached, so the following call draws nothing for a non-image row.
                    this.initAttachAp(mainAp, attachPanelAp, page, idx, false);
                }
                this.createAttContentAp(index, attachPanelAp, attTotal, filedMap, idx, isImageAttachment, page, dataMap);
            }
        }
    }

    /**
     * Adds a 39px bottom bar to the card, grey when empty and separated by a top border otherwise.
     * The row panel inside it gets the key page plus row index, where the icon and the labels go.
     */
    private void initAttachAp(FlexPanelAp mainAp, FlexPanelAp attachPanelAp, String page, int idx, boolean emptyAtt) {
        String forId = (String) this.timeMap.get("formid");
        FlexPanelAp botMainAp = ApCreateUtils.createOriginalFlexAp("contentsubbottomap" + forId + idx, "contentsubbottomap" + forId + idx);
        AttacheHandlerService.getInstance().setMargin(botMainAp, null, null, "4px", null);
        botMainAp.setDirection("column");
        botMainAp.setHeight(new LocaleString("39px"));
        if (emptyAtt) {
            botMainAp.setBackColor("#F5F5F5");
        } else {
            Style style1 = new Style();
            Border border = new Border();
            border.setTop("#E5E5E5 solid 1px");
            style1.setBorder(border);
            botMainAp.setStyle(style1);
        }
        mainAp.getItems().add(botMainAp);
        attachPanelAp.setKey(page + idx);
        attachPanelAp.setWidth(new LocaleString("100%"));
        attachPanelAp.setWrap(false);
        attachPanelAp.setGrow(0);
        attachPanelAp.setDirection("row");
        attachPanelAp.setAlignItems("flex-start");
        attachPanelAp.setJustifyContent("flex-start");
        AttacheHandlerService.getInstance().setMargin(attachPanelAp, "10px", null, null, null);
        botMainAp.getItems().add(attachPanelAp);
    }


    /**
     * 生成AP
     */
    public void createAttContentAp(int index, FlexPanelAp attachPanelAp, List<Map<String, Object>> attachments,
                                   Map<String, Object> filedMap, int idx, Boolean isImageAttachment,
                                   String page, Map<String, Object> dataMap) {
        Object id = dataMap.get("id");
        String key = (String) filedMap.get("formid");
        if ("soebs_percre_dv".equals(key) && isImageAttachment) {
            //设置图片名称
            String imageStr = this.hideImageUrl(filedMap, dataMap);
            String displayName = (String) filedMap.get("displayname");
            Tuple<Boolean, String> cardTp = this.setCardName(imageStr, dataMap, displayName, id);
            // The first tuple item decides whether the image label is drawn at all; the second is
            // its text.
            if (cardTp.item1) {
                this.attacheImage(index, attachPanelAp, key);
                String labelKey = "1_" + imageStr + "-" + page + "-" + id + "-" + this.getAttachmentApName(page) + "-" + key + "attach" + index + "_" + idx;
                LabelAp attachAp = this.createLabelAp(labelKey, cardTp.item2, null, "7px", 12);
                attachPanelAp.getItems().add(attachAp);
            }
        } else {
            if (index != 0) {
                return;
            }
            if (attachments.size() == 0) {
                return;
            }
            this.attacheImage(index, attachPanelAp, key);
            //附件数量标签
            String attKey = "0-" + page + "-" + id + "-" + this.getAttachmentApName(page) + "-" + key + "attach" + index + "_" + idx;
            LabelAp attachAp = this.createLabelAp(attKey, String.format(ResManager.loadKDString("附件(%s)", "AbstractCardDrawEdit_14", "sdk-hr", new Object[0]), attachments.size()), null, "7px", 12);
            attachPanelAp.getItems().add(attachAp);

        }
    }

    /**
     * Returns whether to draw the image label and which name to show. Without a credential type,
     * or with type id 0, it uses the field's display name. Otherwise it caches the type id under
     * image name, pk, image name for the attachment dialog and lets getCardCNByEN choose the name,
     * falling back to the display name on null.
     */
    private Tuple<Boolean, String> setCardName(String imageStr, Map<String, Object> dataMap, String displayName, Object id) {
        Object typeObj = dataMap.get("credentialstype");
        if (typeObj == null) {
            return Tuple.create(Boolean.TRUE, displayName);
        }
        if (typeObj instanceof DynamicObject) {
            DynamicObject typeDy = (DynamicObject) typeObj;
            long type = typeDy.getLong("id");
            if (type == 0L) {
                return Tuple.create(Boolean.TRUE, displayName);
            }
            this.getView().getPageCache().put(imageStr + id + imageStr, String.valueOf(type));
            Tuple<Boolean, String> imgName = AttacheHandlerService.getInstance().getCardCNByEN(imageStr, displayName, type);
            if (imgName != null) {
                return imgName;
            }
        }
        return Tuple.create(Boolean.TRUE, displayName);
    }

    /**
     * Maps the field to "faceimage", "reverseimage" or an empty string and caches the field's
     * value under the face or back key plus the pk for the attachment dialog. The "imagetypeface"
     * and "imagetypeback" timeMap entries must be set, because equals is called on them.
     */
    private String hideImageUrl(Map<String, Object> filedMap, Map<String, Object> dataMap) {
        IPageCache pageCache = this.getView().getPageCache();
        Object id = dataMap.get("id");
        String field = (String) filedMap.get("number");
        String imageTypeFace = (String) this.getDefineSpecial("imagetypeface");
        String imageTypeBack = (String) this.getDefineSpecial("imagetypeback");
        if (imageTypeFace.equals(field)) {
            pageCache.put("imagetypeface" + id, (String) dataMap.get(field));
            return "faceimage";
        } else if (imageTypeBack.equals(field)) {
            pageCache.put("imagetypeback" + id, (String) dataMap.get(field));
            return "reverseimage";
        }
        return "";
    }

    //附件图标
    private void attacheImage(int index, FlexPanelAp attachPanelAp, String key) {

        // The icon key combines the form id and the field index, so the icons of different
        // attachment fields stay distinct within a bar.
        ImageAp attachImageAp = new ImageAp();
        attachImageAp.setKey(key + "_" + "image" + index);
        attachImageAp.setWidth(new LocaleString("13px"));
        attachImageAp.setHeight(new LocaleString("16px"));
        attachImageAp.setImageKey("/icons/mobile/other/icon_attachment.png");
        attachPanelAp.getItems().add(attachImageAp);
        Margin imageMargin = new Margin();
        imageMargin.setBottom("7px");
        imageMargin.setRight("4px");
        Style imageStyle = new Style();
        imageStyle.setMargin(imageMargin);
        attachImageAp.setStyle(imageStyle);
    }

    /**
     * 重写Apname
     *
     * @return 父形态的Ap
     */
    protected String getAttachmentApName(String page) {
        if ("hrpi_percre".equals(page)) {
            return "attachmentpanelap_std";
        } else if ("hrpi_perocpqual".equals(page)) {
            return "attachmentpanelap";
        }
        return "attachmentpanelap_std";
    }

    /**
     * Builds a clickable 25px-right-margin label in the link colour; the left margin is applied
     * only when one is given.
     */
    private static LabelAp createLabelAp(String key, String name, String marginLeft, String marginBottom, int fontSize) {
        LabelAp lblName = new LabelAp();
        lblName.setKey(key);
        lblName.setName(new LocaleString(name));
        lblName.setForeColor("#5E80EB");
        lblName.setFontSize(fontSize);
        lblName.setClickable(true);
        Style style = new Style();
        Margin margin = new Margin();
        if (HRStringUtils.isNotEmpty(marginLeft)) {
            margin.setLeft(marginLeft);
        }
        margin.setRight("25px");
        margin.setBottom(marginBottom);
        style.setMargin(margin);
        lblName.setStyle(style);
        return lblName;
    }

    /**
     * 绘制时间轴头部
     */
    protected void drawTimeHeadFlex(TimeApVo timeApVo) {
        List<String> butList = this.getButList();
        int index = timeApVo.getIndex();
        FlexPanelAp contentAp = timeApVo.getContentAp();
        Map<String, Object> dataMap = timeApVo.getDataMap();
        FlexPanelAp headContentAp = ApCreateUtils.createOriginalFlexAp("contentbigsubap" + timeMap.get("formid") + index, "contentbigsubap" + timeMap.get("formid") + index);
        //设置ap
        headContentAp.setJustifyContent("center");
        headContentAp.setAlignItems("center");
        headContentAp.setAlignContent("center");
        headContentAp.setOverflow("hidden");
        headContentAp.setGrow(0);
        AttacheHandlerService.getInstance().setMargin(headContentAp, "3px", "8px", null, "12px");
        this.setTimeHeadDetail(headContentAp, dataMap, butList, index);
        if (headContentAp.getItems().size() != 0) {
            contentAp.getItems().add(headContentAp);
        }
    }

    /**
     * Without time fields only the buttons are drawn, and the right panel is added whenever the
     * button list is non-empty. With time fields, dates go on the left as "start 至 end", the "至"
     * label following only the first of two or more fields, and buttons go on the right.
     */
    private void setTimeHeadDetail(FlexPanelAp headContentAp, Map<String, Object> dataMap, List<String> butList, int idx) {
        //获取formid
        String ope = (String) this.getDefineSpecial("formid");
        List<Map<String, Object>> timeFields = cardViewVo.getTimeFields();
        if (timeFields == null || timeFields.size() == 0) {
            //创建右侧Ap
            FlexPanelAp rightAp = ApCreateUtils.createOriginalFlexAp("contentbigthreerightap" + idx, "contentbigthreerightap" + idx);
            createOperationAp(rightAp, ope, butList, dataMap);
            if (butList != null && butList.size() != 0) {
                headContentAp.getItems().add(rightAp);
            }
            return;
        }
        //上圈
        LabelAp labelAp = this.getTimeLabelAp(idx);
        headContentAp.getItems().add(labelAp);
        //创建左侧Ap
        FlexPanelAp leftAp = ApCreateUtils.createOriginalFlexAp("contentbigthreeeleftap" + idx, "contentbigthreeeleftap" + idx);
        leftAp.setAlignItems("center");
        leftAp.setAlignContent("center");
        headContentAp.getItems().add(leftAp);
        //创建右侧Ap
        FlexPanelAp rightAp = ApCreateUtils.createOriginalFlexAp("contentbigthreerightap" + idx, "contentbigthreerightap" + idx);
        headContentAp.getItems().add(rightAp);
        String number;
        for (int index = 0; index < timeFields.size(); index++) {
            Map<String, Object> filedMap = timeFields.get(index);
            //获取key去读value
            number = (String) filedMap.get("number");
            String relStr = this.transferType(number, dataMap);
            boolean maxJudge = false;
            //结束日期处理为“今”
            if ("sysenddate".equals(number) || "enddate".equals(number) || "dismissdate".equals(number)) {
                Tuple<String, Boolean> tuple = this.handlerDate(filedMap, dataMap, number, relStr);
                relStr = tuple.item1;
                maxJudge = tuple.item2;
            }
            LabelAp fieldAp = ApCreateUtils.createLabelAp(number + "fixtimeid" + idx, relStr);
            if (maxJudge) {
                Style fieldStyle = new Style();
                Margin fieldMargin = new Margin();
                fieldStyle.setMargin(fieldMargin);
                fieldMargin.setLeft("-5px");
                fieldAp.setStyle(fieldStyle);
            } else {
                this.setLabelMargin(fieldAp, "5px", "5px");
            }
            leftAp.getItems().add(fieldAp);
            if (index == 0 && timeFields.size() > 1) {
                String tody = ResManager.loadKDString("至", "AbstractCardDrawEdit_9", "sdk-hr", new Object[0]);
                LabelAp fixAp = ApCreateUtils.createLabelAp(number + "fix" + idx, tody);
                this.setLabelMargin(fixAp, "5px", "5px");
                leftAp.getItems().add(fixAp);
            }
        }
        //创建右侧Ap
        this.createOperationAp(rightAp, ope, butList, dataMap);
    }

    private void setLabelMargin(LabelAp fixAp, String left, String right) {
        Style style = new Style();
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft(left);
        margin.setRight(right);
        fixAp.setStyle(style);
    }

    /**
     * Returns the end-date text and whether it reads "今". Both dates are cut to whole days by a
     * format and parse round trip. For pages outside the PERATTACHED class, a date for which
     * dayAfter(dbDate, currDate) holds, or the max date, shows "今", except on the listed pages,
     * where the plain date is kept. Otherwise the plain date is returned.
     */
    private Tuple<String, Boolean> handlerDate(Map<String, Object> filedMap, Map<String, Object> dataMap, String number, String relStr) {
        Tuple<String, Boolean> tuple = Tuple.create(relStr, false);
        Object dateObj = dataMap.get(number);
        if (dateObj != null) {
            // The stored value must be a Date for this cast; if either parse fails, dbDate stays
            // null and the plain date string is returned.
            Date date = (Date) dateObj;
            String dbDateStr = HRDateTimeUtils.format(date, "yyyy-MM-dd");
            String currDateStr = HRDateTimeUtils.format(new Date(), "yyyy-MM-dd");
            Date dbDate = null;
            Date currDate = null;
            try {
                dbDate = HRDateTimeUtils.parseDate(dbDateStr, "yyyy-MM-dd");
                currDate = HRDateTimeUtils.parseDate(currDateStr, "yyyy-MM-dd");
            } catch (ParseException exc) {
                logger.error("handlerDateException", exc);
            }
            String pageNumber = (String) filedMap.get("pnumber");
            PersonModelClassificationEnum classification = PersonModelUtil.getClassification(pageNumber);
            if (PersonModelClassificationEnum.PERATTACHED != classification) {
                if (dbDate != null && (HRDateTimeUtils.dayAfter(dbDate, currDate) || CommonUtil.getMaxDate(dbDate))) {
                    if (("hrpi_empjobrel".equals(pageNumber) && "2".equals(dataMap.get("businessstatus")))
                            || "hrpi_rotationinfo".equals(pageNumber)
                            || "hrpi_taketemposinfo".equals(pageNumber)
                            || "hrpi_helpbuildinfo".equals(pageNumber)) {
                        return Tuple.create(dbDateStr, false);
                    }
                    relStr = ResManager.loadKDString("今", "AbstractCardDrawEdit_4", "sdk-hr", new Object[0]);
                    return Tuple.create(relStr, true);
                }
                return Tuple.create(dbDateStr, false);
            }
        }
        // Reached for PERATTACHED pages or when no date is stored. The three listed pages always
        // show "今", the appointment page shows "今" only when the date is missing, and anything
        // else keeps the transferred text.
        String pageNumber = (String) filedMap.get("pnumber");
        if ("hrpi_rotationinfo".equals(pageNumber) || "hrpi_taketemposinfo".equals(pageNumber) || "hrpi_helpbuildinfo".equals(pageNumber)) {
            relStr = ResManager.loadKDString("今", "AbstractCardDrawEdit_4", "sdk-hr", new Object[0]);
            return Tuple.create(relStr, true);
        } else if ("hrpi_appointremoverel".equals(pageNumber) && Objects.isNull(dateObj)) {
            relStr = ResManager.loadKDString("今", "AbstractCardDrawEdit_4", "sdk-hr", new Object[0]);
            return Tuple.create(relStr, true);
        }
        return tuple;
    }

    /**
     * Adds edit, delete or contract links for one row. It draws nothing in preview, on read-only
     * pages outside the three listed target keys, when businessstatus is "-1" (except on the
     * non-entry page), or when the list is empty.
     */
    private void createOperationAp(FlexPanelAp rightAp, String ope, List<String> butList, Map<String, Object> dataMap) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String preView = (String) formShowParameter.getCustomParam("preview");
        if (HRStringUtils.isNotEmpty(preView)) {
            return;
        }
        String isOnlyView = (String) formShowParameter.getCustomParam("isOnlyView");
        String params = (String) this.getView().getFormShowParameter().getCustomParam("params");
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(params, Map.class);
        Object targetKey = tabList.get("targetkey");
        Set<String> pageNums = Sets.newHashSet("1062_S", "1064_S", "1068_S");
        if (HRStringUtils.equals(isOnlyView, "true") && !pageNums.contains(targetKey)) {
            return;
        }
        String businessstatus = (String) formShowParameter.getCustomParam("businessstatus");
        String entityName = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
        if (HRStringUtils.equals(businessstatus, "-1") && !"hrpi_empnonentrel".equals(entityName)) {
            return;
        }
        if (butList == null || butList.size() == 0) {
            return;
        }
        int actButCount = butList.size();
        //创建右侧操作Ap
        for (int index = 0; index < butList.size(); index++) {
            String but = butList.get(index);
            if ("shamedit_".equals(but)) {
                //业务状态为2的任职类数据不显示修改
                if ("2".equals(dataMap.get("businessstatus"))) {
                    String mappingFormId = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
                    PersonModelClassificationEnum classification = PersonModelUtil.getClassification(mappingFormId);
                    if (classification == PersonModelClassificationEnum.EMPATTACHED || classification == PersonModelClassificationEnum.DEPEMPATTACHED) {
                        actButCount--;
                        continue;
                    }
                }
            }
            // A "|" separator is drawn only between exactly two visible links. For edit and delete
            // both shown it goes before delete; if edit is dropped the count becomes 1 and no
            // separator appears.
            if (actButCount == 2 && index != 0) {
                LabelAp cutAp = createCutAp("cut_" + ope, "|");
                rightAp.getItems().add(cutAp);
            }
            Long pkStr = (Long) dataMap.get("id");
            // The key is form id, "_", the button name and the pk, for example
            // "formid_shamdel_123". It contains the operation marker onGetControl and checkPerm
            // look for and ends with the pk that handlers parse.
            String labelKey = ope + "_" + but + pkStr;
            LabelAp editAp = ApCreateUtils.createLabelAp(labelKey, this.getRelButCn(but));
            //操作
            if ("shamedit_".equals(but)) {
                editAp.setOperationKey("do_edit");
            } else if ("shamdel_".equals(but)) {
                editAp.setOperationKey("do_del");
            } else if ("shamview_contract_".equals(but)) {
                editAp.setOperationKey("do_viewcontract");
            }
            editAp.setFontSize(12);
            editAp.setClickable(true);
            editAp.setForeColor("themeColor");
            rightAp.getItems().add(editAp);
        }
        rightAp.setJustifyContent("flex-end");
        rightAp.setDirection("row");
    }

    /**
     * Returns the localized link text for the three known buttons and null for any other name.
     */
    private String getRelButCn(String but) {
        if ("shamedit_".equals(but)) {
            return ResManager.loadKDString("修改", "AbstractCardDrawEdit_15", "sdk-hr", new Object[0]);
        } else if ("shamdel_".equals(but)) {
            return ResManager.loadKDString("删除", "AbstractCardDrawEdit_2", "sdk-hr", new Object[0]);
        } else if ("shamview_contract_".equals(but)) {
            return ResManager.loadKDString("查看最新合同协议", "AbstractCardDrawEdit_3", "sdk-hr", new Object[0]);
        }
        return null;
    }

    private LabelAp createCutAp(String cut, String value) {

        LabelAp cutAp = ApCreateUtils.createLabelAp(cut, value);
        cutAp.setHeight(new LocaleString("8px"));
        cutAp.setTextAlign("center");
        cutAp.setAlignSelf("center");
        Style style = new Style();
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft("8px");
        margin.setRight("8px");
        cutAp.setStyle(style);
        return cutAp;
    }

    /**
     * Converts a row value to label text and returns a single space, not an empty string, for a
     * missing key or a value getRealData cannot convert.
     */
    protected String transferType(String number, Map<String, Object> dataMap) {
        Object data = dataMap.get(number);
        if (data == null) {
            return " ";
        }
        Object realData = this.getRealData(data, number);
        if (realData == null) {
            return " ";
        }
        return String.valueOf(realData);
    }

    /**
     * Pattern applied to BigDecimal values; with "0.0", 3.14 shows as "3.1" and 2 as "2.0".
     * Override it to change the precision.
     */
    protected String customDecimalFormat() {
        return "0.0";
    }

    //转换数据
    private Object getRealData(Object data, String number) {
        if (data instanceof String) {
            return (String) data;
        }
        else if (data instanceof ILocaleString) {
            return ((ILocaleString) data).getLocaleValue();
        }
        else if (data instanceof BigDecimal) {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern(this.customDecimalFormat());
            return decimalFormat.format(data);
        }
        else if (data instanceof Number) {
            NumberFormat format = NumberFormat.getInstance();
            //设置小数位数
            format.setMaximumFractionDigits(1);
            return format.format(data);
        }
        else if (data instanceof Date) {
            return HRDateTimeUtils.format((Date) data, "yyyy-MM-dd");
        }
        else if (data instanceof Boolean) {
            return ((Boolean) data) ? "1" : "0";
        }
        else if (data instanceof List) {
            return ValueConvertHelper.handleMulBaseData((List) data);
        }
        else if (data instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) data;
            if (PropertyHelper.existProperty(dy, "name")) {
                return ((DynamicObject) data).getString("name");
            }
            if (PropertyHelper.existProperty(dy, "number")) {
                return ((DynamicObject) data).getString("number");
            }
            BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
            if (fieldTypeByCode != null) {
                long baseId = dy.getLong("id");
                if (baseId == 0L) {
                    return "";
                }
                String relField = fieldTypeByCode.getField();
                //已带出关联字段时无需再查询
                String findField = number + "." + relField;
                if (PropertyHelper.existProperty(dy, findField)) {
                    return this.getBaseNameOrNumber(dy.get(findField));
                }
                HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(fieldTypeByCode.getBaseEntity());
                DynamicObject dynamicObject = baseServiceHelper.queryOne(relField, baseId);
                if (dynamicObject != null) {
                    return this.getBaseNameOrNumber(dynamicObject.get(relField));
                }
            }
        }
        return " ";
    }

    /**
     * Prefers name over number and returns an empty string when the value is not an object or has
     * neither property.
     */
    private String getBaseNameOrNumber(Object subData) {
        if (subData instanceof DynamicObject) {
            DynamicObject subDataDy = (DynamicObject) subData;
            if (PropertyHelper.existProperty(subDataDy, "name")) {
                return subDataDy.getString("name");
            }
            if (PropertyHelper.existProperty(subDataDy, "number")) {
                return subDataDy.getString("number");
            }
        }
        return "";
    }

    /**
     * A 13px round marker with a 2px theme-coloured border; its key is a space followed by the row
     * index.
     */
    private LabelAp getTimeLabelAp(int index) {
        LabelAp labelAp = ApCreateUtils.createLabelAp(" " + index, " ");
        labelAp.setWidth(new LocaleString("13px"));
        labelAp.setHeight(new LocaleString("13px"));
        labelAp.setRadius("10px");
        labelAp.setBackColor("#ffffff");
        labelAp.setForeColor("#ffffff");
        Style style = new Style();
        Border border = new Border();
        String borderStyle = "2px_solid_themeColor";
        border.setBottom(borderStyle);
        border.setTop(borderStyle);
        border.setLeft(borderStyle);
        border.setRight(borderStyle);
        style.setBorder(border);
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setRight("10px");
        labelAp.setStyle(style);
        return labelAp;
    }

    /**
     * 获取特殊参数
     */
    protected Object getDefineSpecial(String key) {
        return timeMap.get(key);
    }

    /**
     * 一些特殊的参数定义
     */
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        String viewContractBut = dsVo.getViewContractBut();
        //参数定义,查看合同只能在时间轴绑定
        if (dsVo.getTimeFlag()) {
            if (HRStringUtils.isEmpty(viewContractBut)) {
                this.putButCount(dsVo.getTimeEdit(), dsVo.getTimeDel(), timeMap, "timebut", true, dsVo);
            } else {
                this.putButCount(dsVo.getTimeEdit(), dsVo.getViewContractBut(), timeMap, "timeinbut", true, dsVo);
            }
        } else {
            this.putButCount(dsVo.getHeadEdit(), dsVo.getHeadDel(), timeMap, "headbut", false, dsVo);
        }
        timeMap.put("timeOutBut", dsVo.isTimeOutBut());
        timeMap.put("attach", Boolean.FALSE);
        //内容的宽度
        timeMap.put("margincontent", "24%");
        timeMap.put("formid", this.getView().getEntityId());
        timeMap.put("resetap", Boolean.FALSE);
        timeMap.put("margintop", "12px");
        return timeMap;
    }

    /**
     * Without a contract button the order is edit then delete; with one, the second argument holds
     * the contract key and comes first, for example the contract link followed by the edit link.
     * The list is stored only if at least one button is given, but timeflex is always written.
     */
    private void putButCount(String edit, String del, Map<String, Object> timeMap, String headBut, boolean timeFlag, DefineSpecialVo dsVo) {
        String viewContractBut = dsVo.getViewContractBut();
        if (HRStringUtils.isNotEmpty(edit) || HRStringUtils.isNotEmpty(del)) {
            List<String> butList = new ArrayList<>();
            if (HRStringUtils.isEmpty(viewContractBut)) {
                if (HRStringUtils.isNotEmpty(edit)) {
                    butList.add(edit);
                }
                if (HRStringUtils.isNotEmpty(del)) {
                    butList.add(del);
                }
            } else {
                if (HRStringUtils.isNotEmpty(del)) {
                    butList.add(del);
                }
                if (HRStringUtils.isNotEmpty(edit)) {
                    butList.add(edit);
                }
            }
            timeMap.put(headBut, butList);
        }
        //是否有时间轴
        timeMap.put("timeflex", timeFlag);
    }


    /**
     * Walks every field of every group in the tab config. It collects the field numbers to query,
     * adding "number.relField" for base-data codes, then "id", plus "businessstatus" when the
     * mapped entity has it. At the same time it sorts fields into zones by the comma lists in
     * compareVo and replaces the cardViewVo field with the result. Each group's "fields" list must
     * be non-null.
     */
    protected List<String> setChildFieldVo(FieldTransVo fieldTransVo) {
        Map<String, Object> tabMap = fieldTransVo.getTabMap();
        CardViewCompareVo compareVo = fieldTransVo.getCompareVo();
        CardViewVo cardViewVo = new CardViewVo();
        //待查询数据集
        List<String> fieldList = new ArrayList<>();
        List<String> timeFields = new ArrayList<>();
        List<String> headFields = new ArrayList<>();
        List<String> textFields = new ArrayList<>();
        List<String> contentFields = new ArrayList<>();
        List<String> attFields = new ArrayList<>();
        String formId = (String) tabMap.get("pagenumber");
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabMap.get("groups");
        for (Map<String, Object> filedMap : groups) {
            List<Map<String, Object>> fields = (List<Map<String, Object>>) filedMap.get("fields");
            for (Map<String, Object> field : fields) {
                //查询出对应的字段名称
                String number = (String) field.get("number");
                //定义基础资料字段
                BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
                if (fieldTypeByCode != null) {
                    String relField = fieldTypeByCode.getField();
                    fieldList.add(number + "." + relField);
                }
                //查询字段
                fieldList.add(number);
                if (HRStringUtils.isNotEmpty(compareVo.getTimeFields())) {
                    this.setDataToVoList(compareVo.getTimeFields(), field, timeFields, "time", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getHeadFields())) {
                    this.setDataToVoList(compareVo.getHeadFields(), field, headFields, "head", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getTextFields())) {
                    this.setDataToVoList(compareVo.getTextFields(), field, textFields, "text", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getContentFields())) {
                    this.setDataToVoList(compareVo.getContentFields(), field, contentFields, "content", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getAttachFields())) {
                    this.setDataToVoList(compareVo.getAttachFields(), field, attFields, "attach", cardViewVo, formId);
                }
            }
        }
        logger.info(MessageFormat.format("setChildVoToDataMap--{0}", fieldList));
        fieldList.add("id");
        // 处理是否查询businessstatus字段
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabMap);
        if (HRStringUtils.isNotEmpty(mappingFormId) && MetadataServiceHelper.getDataEntityType(mappingFormId).getAllFields().containsKey("businessstatus")) {
            fieldList.add("businessstatus");
        }
        this.setCardViewVo(cardViewVo);
        return fieldList;
    }

    /**
     * setFields yields at most one field per call. A "startdate" arriving after other time fields
     * is inserted at the front, so the header reads start before end: enddate first gives
     * [enddate], then startdate gives [startdate, enddate].
     */
    private void setDataToVoList(String field, Map<String, Object> fieldMap, List<String> fieldCompare, String type,
                                 CardViewVo tempCardViewVo, String formId) {
        List<Map<String, Object>> list = this.setFields(field, fieldMap, fieldCompare, formId);
        if (list == null || list.size() <= 0) {
            return;
        }
        if ("time".equals(type)) {
            List<Map<String, Object>> timeFields = tempCardViewVo.getTimeFields();
            String startStr = (String) fieldMap.get("number");
            if (timeFields != null && timeFields.size() > 0 && "startdate".equals(startStr)) {
                timeFields.addAll(0, list);
            } else {
                tempCardViewVo.setTimeFields(list);
            }
        } else if ("head".equals(type)) {
            tempCardViewVo.setHeadFields(list);
        } else if ("text".equals(type)) {
            tempCardViewVo.setTextFields(list);
        } else if ("content".equals(type)) {
            tempCardViewVo.setContentFields(list);
        } else if ("attach".equals(type)) {
            tempCardViewVo.setAttachFields(list);
        }
    }

    /**
     * Returns a one-element list when the number appears in the comma list and has not been
     * recorded yet, and records it. A repeat of the same number returns null. The split does not
     * trim, so "startdate, enddate" will not match "enddate".
     */
    private List<Map<String, Object>> setFields(String field, Map<String, Object> filedMap, List<String> fields, String formId) {

        List<Map<String, Object>> tempGroups = new ArrayList<>();
        List<String> fieldList = Arrays.asList(field.split(","));
        String number = (String) filedMap.get("number");
        if (fieldList.contains(number) && !fields.contains(number)) {
            Map<String, Object> tempMap = new HashMap<>(16);
            tempMap.put("number", filedMap.get("number"));
            tempMap.put("type", filedMap.get("type"));
            tempMap.put("displayname", filedMap.get("displayname"));
            tempMap.put("pnumber", filedMap.get("pnumber"));
            tempMap.put("formid", formId);
            tempGroups.add(tempMap);
            fields.add(number);
            return tempGroups;
        }
        return null;
    }

    /**
     * Draws a badge: text colour defaults to #666666 and the background to a translucent white,
     * and the 1px border uses the text colour, with fixed 12px font, padding and margins.
     */
    protected void setLabelColorStyle(TextColorVo textColorVo) {
        String radius = textColorVo.getRadius();
        LabelAp labelAp = textColorVo.getLabelAp();
        String forColor = textColorVo.getForColor();
        String backColor = textColorVo.getBackColor();
        Style style = textColorVo.getStyle();
        if (HRStringUtils.isNotEmpty(radius)) {
            labelAp.setRadius(radius);
        }
        labelAp.setTextAlign("center");
        labelAp.setAlignSelf("center");
        if (HRStringUtils.isEmpty(forColor)) {
            forColor = "#666666";
        }
        if (HRStringUtils.isEmpty(backColor)) {
            backColor = "rgba(255,255,255,0.1)";
        }
        labelAp.setBackColor(backColor);
        labelAp.setForeColor(forColor);
        labelAp.setFontSize(12);
        String borderColor = forColor + " " + "solid" + " " + "1px";
        Border border = new Border();
        border.setBottom(borderColor);
        border.setTop(borderColor);
        border.setLeft(borderColor);
        border.setRight(borderColor);
        style.setBorder(border);
        Padding padding = new Padding();
        padding.setLeft("8px");
        padding.setRight("8px");
        padding.setBottom("2px");
        padding.setTop("2px");
        style.setPadding(padding);
        Margin margin = new Margin();
        margin.setLeft("10px");
        margin.setTop("2px");
        margin.setBottom("2px");
        style.setMargin(margin);
        labelAp.setStyle(style);
    }

    /**
     * Builds the placeholder: an outer column with an inner centred panel holding the empty-state
     * image and text. Its top margin is 16px on the main page and 10% elsewhere.
     */
    protected FlexPanelAp createNoDataPanel() {
        FlexPanelAp parentPanelAp = new FlexPanelAp();
        parentPanelAp.setKey("emptyap");
        parentPanelAp.setDirection("column");
        parentPanelAp.setAlignItems("stretch");
        parentPanelAp.setWrap(false);

        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey("nodatapanel");
        flexPanelAp.setWrap(false);
        flexPanelAp.setGrow(1);
        flexPanelAp.setDirection("column");
        flexPanelAp.setAlignItems("center");
        flexPanelAp.setJustifyContent("center");

        FlexPanelAp showCharacterPanel = new FlexPanelAp();
        showCharacterPanel.setKey("showcharactorap");
        showCharacterPanel.setJustifyContent("center");
        showCharacterPanel.setGrow(1);
        showCharacterPanel.setShrink(0);
        showCharacterPanel.setAlignSelf("stretch");
        showCharacterPanel.setWidth(new LocaleString("220px"));

        LabelAp textLbl = new LabelAp();
        textLbl.setKey("textlblap");
        textLbl.setName(new LocaleString(ResManager.loadKDString("暂无数据", "AbstractCardDrawEdit_16", "sdk-hr", new Object[0])));
        textLbl.setFontSize(14);
        textLbl.setForeColor("#666");
        textLbl.setTextAlign("center");
        ImageAp imageAp = new ImageAp();
        imageAp.setKey("imageap");
        imageAp.setImageKey("images/pc/emotion/fxjd_no_data.png");
        flexPanelAp.getItems().add(imageAp);
        flexPanelAp.getItems().add(textLbl);
        parentPanelAp.getItems().add(flexPanelAp);
        String top = "16px";
        boolean main = AttacheHandlerService.getInstance().judgeIsMain(this.getView().getFormShowParameter());
        if (!main) {
            top = "10%";
        }
        AttacheHandlerService.getInstance().setMargin(parentPanelAp, top, null, null, null);
        return parentPanelAp;
    }

    /**
     * 查询数据库并赋值
     */
    protected List<Map<String, Object>> queryAndAssDataFromDb(QueryDbVo queryDbVo) {
        String entityId = queryDbVo.getEntityId();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
        List<Map<String, Object>> result = new ArrayList<>();
        String fieldStr = CommonUtil.listToString(queryDbVo.getFields(), ',');
        if (HRStringUtils.isEmpty(fieldStr)) {
            return result;
        }
        QFilter[] filters = queryDbVo.getFilters();
        // The caller's filter array must be non-null because it is wrapped before the fixed
        // filters are added. Those fixed filters apply only to the database path, not to the
        // snapshot or preview paths.
        ArrayList<QFilter> filterList = new ArrayList<>(Arrays.asList(filters));
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter initstatusFilter = new QFilter("initstatus", "=", "2");
        QFilter dataFilter = new QFilter("datastatus", "=", "1");
        filterList.add(curFilter);
        filterList.add(dataFilter);
        filterList.add(initstatusFilter);
        QFilter[] qFilters = filterList.toArray(new QFilter[filterList.size()]);
        DynamicObject[] query = null;
        try {
            boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(this.getView().getFormShowParameter());
            if (fileSnap) {
                query = SoeBsMultiViewSnapHelper.getFileSnapObjById(entityId, serviceHelper, fieldStr, getView().getFormShowParameter(), queryDbVo.getOrderBy());
            } else if ("preview".equals(this.getView().getFormShowParameter().getCustomParam("preview"))) {
                query = new DynamicObject[]{getPreViewData(serviceHelper)};
            } else {
                if (HRStringUtils.isEmpty(queryDbVo.getOrderBy())) {
                    query = serviceHelper.query(fieldStr, qFilters);
                } else {
                    query = serviceHelper.query(fieldStr, qFilters, queryDbVo.getOrderBy());
                }
            }
        } catch (Exception err) {
            logger.error("queryAndAssDataFromDbExceptio-->", err);
        }
        if (HRObjectUtils.isEmpty(query)) {
            return result;
        }
        boolean isLanguageSkills = entityId.equals("hrpi_languageskills");
        boolean isEduExp = entityId.equals("hrpi_pereduexp");
        for (DynamicObject dynamicObject : query) {
            Map<String, IDataEntityProperty> allFields = ((MainEntityType) query[0].getDataEntityType()).getAllFields();
            if (allFields.containsKey("otherlanguagecert") && allFields.containsKey("languagecert")) {
                String otherValue = dynamicObject.getString("otherlanguagecert");
                // On language skills, a free-text certificate replaces the selected one unless it
                // is "-" or empty.
                if (isLanguageSkills && !otherValue.equals("-") && !otherValue.equals("")) {
                    dynamicObject.set("languagecert", otherValue);
                }
            }
            // 毕业学校编码为30000010_S时显示schoolrecord的值
            if (allFields.containsKey("schoolrecord") && allFields.containsKey("graduateschool")) {
                String otherSchool = dynamicObject.getString("schoolrecord");
                String school = dynamicObject.getString("graduateschool" + ".number");
                // On education experience, the free-text school record replaces the graduate
                // school only when the school's number is the one listed here.
                if (HRStringUtils.isNotEmpty(otherSchool) && isEduExp && HRStringUtils.equals(school, "30000010_S")) {
                    dynamicObject.set("graduateschool", otherSchool);
                }
            }
            controlFieldDisplay(entityId, dynamicObject, allFields);
            List<Map<String, Object>> resultList = new ArrayList<>();
            try {
                resultList.add(HRDynamicObjectUtils.convertDynamicObjectToMap(dynamicObject));
                result.addAll(resultList);
                // With setToList, each converted row is also appended to dataList, so repeated
                // calls accumulate rows for drawing; a row that fails conversion is logged and
                // left out of both lists.
                if (queryDbVo.getSetToList()) {
                    this.setDataList(resultList);
                }
            } catch (Exception err) {
                logger.error("setDataToMapCardViewVoError-->", err);
            }
        }
        return result;
    }

    /**
     * Hook run on each loaded row before it becomes a map, with the entity's full field set; the
     * base version does nothing.
     */
    public void controlFieldDisplay(String entityId, DynamicObject dynamicObject, Map<String, IDataEntityProperty> allFields) {
    }

    /**
     * Builds the preview row from the first group's fields keyed by number; a duplicate number
     * there makes Collectors.toMap throw. Without params, groups or fields it returns an empty
     * object.
     */
    private DynamicObject getPreViewData(HRBaseServiceHelper serviceHelper) {
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        if (tabList != null) {
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
            if (!CollectionUtils.isEmpty(groups)) {
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(groups.get(0));
                if (!CollectionUtils.isEmpty(fields)) {
                    Map<String, Map<String, Object>> map = fields.stream().collect(Collectors.toMap(val -> (String) val.get("number"), val -> val));
                    return this.creatVirtualData(serviceHelper, map);
                }
            }
        }
        return serviceHelper.generateEmptyDynamicObject();
    }

    /**
     * Fills every property of a new empty object through fillField, passing the matching field
     * config when one exists.
     */
    private DynamicObject creatVirtualData(HRBaseServiceHelper serviceHelper,
                                           Map<String, Map<String, Object>> fieldMap) {
        DynamicObject virtualData = serviceHelper.generateEmptyDynamicObject();
        DataEntityPropertyCollection collection = virtualData.getDynamicObjectType().getProperties();
        Map<String, Object> fieldInfo = null;
        for (IDataEntityProperty dataEntityProperty : collection) {
            fieldInfo = CollectionUtils.isEmpty(fieldMap) ? null : fieldMap.get(dataEntityProperty.getName());
            this.fillField(virtualData, dataEntityProperty, fieldInfo);
        }
        return virtualData;
    }

    /**
     * Gives a property a plausible preview value. Base data from hrpi entities is built
     * recursively. Other base data gets a placeholder object named after the configured display
     * name, or else the first enabled record by id. Dates named with "end" get the system max
     * date, so handlerDate shows "今", and other dates get now. Combos get "1"; text gets the
     * display name.
     */
    private void fillField(DynamicObject virtualData, IDataEntityProperty dataEntityProperty, Map<String, Object> fieldInfo) {
        String propName = dataEntityProperty.getName();
        if (dataEntityProperty instanceof BasedataProp) {
            BasedataProp basedataProp = (BasedataProp) dataEntityProperty;
            String entityName = basedataProp.getBaseEntityId();
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
            if (entityName.contains("hrpi")) {
                virtualData.set(propName, this.creatVirtualData(helper, null));
            } else {
                // 如果前端能拿到映射字段对应的基础资料显示名，那么直接使用这个显示名，不使用抓取的数据
                if (fieldInfo != null && HRStringUtils.isNotEmpty((String) fieldInfo.get("displayname"))) {
                    DynamicObject dy = helper.generateEmptyDynamicObject();
                    dy.set("id", 1111L);
                    // 基础资料不存在number这个字段，则不需要塞值
                    if (PropertyHelper.existProperty(entityName, "number")) {
                        dy.set("number", "1010_S");
                    }
                    // 基础资料不存在name这个字段，则不需要塞值
                    if (PropertyHelper.existProperty(entityName, "name")) {
                        dy.set("name", fieldInfo.get("displayname"));
                    }
                    virtualData.set(propName, dy);
                } else {
                    QFilter filter = new QFilter("id", ">", 0L);
                    if (PropertyHelper.existProperty(entityName, "enable")) {
                        filter.and("enable", "=", "1");
                    }
                    DynamicObject[] dys = helper.query("id,number,name", new QFilter[]{filter}, "id", 1);
                    if (dys != null && dys.length > 0) {
                        virtualData.set(propName, dys[0]);
                    }
                }

            }

        } else if (dataEntityProperty instanceof DateProp || dataEntityProperty instanceof DateTimeProp) {
            if (dataEntityProperty.getName().contains("end")){
                virtualData.set(propName, new Timestamp(HRDateTimeUtils.getSysMaxDate().getTime()));
            } else {
                virtualData.set(propName, new Timestamp(System.currentTimeMillis()));
            }

        } else if (dataEntityProperty instanceof ComboProp) {
            virtualData.set(propName, "1");

        } else if (dataEntityProperty instanceof TextProp) {
            // 教育经历的schoolrecord不填充
            String entityId = virtualData.getDynamicObjectType().getName();
            // These two override fields are left unset so the substitution rules in
            // queryAndAssDataFromDb see no override text in preview.
            if ("schoolrecord".equals(propName) && "hrpi_pereduexp".equals(entityId)) {
                return;
            }
            // 语言技能的otherlanguagecert不填充
            if ("otherlanguagecert".equals(propName) && "hrpi_languageskills".equals(entityId)) {
                return;
            }
            if (fieldInfo != null && HRStringUtils.isNotEmpty((String) fieldInfo.get("displayname"))) {
                virtualData.set(propName, fieldInfo.get("displayname"));
            } else {
                LocaleString localeString = dataEntityProperty.getDisplayName();
                if (localeString != null) {
                    virtualData.set(propName, localeString.getLocaleValue());
                }
            }

        }
    }

    /**
     * Returns the live zone definitions that the drawing methods read.
     */
    public CardViewVo getCardViewVo() {
        return this.cardViewVo;
    }

    public void setCardViewVo(CardViewVo cardViewVo) {
        this.cardViewVo = cardViewVo;
    }

    /**
     * Leaves the default empty field definitions in place until setChildFieldVo or setCardViewVo
     * replaces them.
     */
    public AbstractCardDrawEdit() {
        super();
    }

    /**
     * Lets a caller supply prebuilt field definitions instead of calling setChildFieldVo.
     */
    public AbstractCardDrawEdit(CardViewVo cardViewVo) {
        super();
        this.cardViewVo = cardViewVo;
    }

    /**
     * Returns the shared map itself, so changes made by callers or extensions affect drawing
     * directly.
     */
    public Map<String, Object> getTimeMap() {
        return timeMap;
    }

    public void setTimeMap(Map<String, Object> timeMap) {
        this.timeMap = timeMap;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Appends to the existing list; the given list replaces it only when the field is null.
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            this.dataList.addAll(dataList);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if ((MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result))) {
            String key = messageBoxClosedEvent.getCallBackId();
            String[] split = key.split("_");
            String pkStr = split[split.length - 1];
            String curEntity = "hrpi_" + split[1];
            if (HRStringUtils.isNotEmpty(key)) {
                PersonModelClassificationEnum classification = PersonModelUtil.getClassification(curEntity);
                if (classification == null) {
                    Map<String, Object> pageCustomParam = AttacheHandlerService.getInstance().getPageCustomParam(this.getView().getFormShowParameter(), this.getView().getEntityId());
                    curEntity = (String) pageCustomParam.get("mappingFormid");
                    classification = PersonModelUtil.getClassification(curEntity);
                }
                DynamicObject[] dyArr = null;
                // For these entities, the person, boid and source version are read before deletion
                // because the row is gone afterwards and a change record still needs them.
                if (PersonModelClassificationEnum.PERATTACHED == classification || "hrpi_empjobrel".equals(curEntity)) {
                    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(curEntity);
                    dyArr = serviceHelper.queryOriginalArray("person.id,boid,sourcevid", new QFilter[]{new QFilter("id", "=", Long.parseLong(pkStr))});
                }
                Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
                Map<Long, Long> pkPersonIdMap = new HashMap<>(16);
                pkPersonIdMap.put(Long.parseLong(pkStr), personId);
                List<Long> personIds = AttacheHandlerService.getInstance().validateSyncFieldsDelChange(curEntity, pkPersonIdMap);
                // PERATTACHED rows are deleted through the service. On success, an education
                // record also loses its certificates, linked users are synced, a change record is
                // sent, the view refreshes and configured attachments are removed.
                if (PersonModelClassificationEnum.PERATTACHED == classification) {
                    Map<String, Object> resultMap = AttacheHandlerService.getInstance().invokeDel(Collections.singletonList(Long.parseLong(pkStr)), curEntity, Boolean.TRUE);
                    if (AttacheHandlerService.isSuccess(resultMap)) {
                        if ("hrpi_pereduexp".equals(curEntity)) {
                            List<Long> eudCertIds = BusinessUtils.getEduCertIdByEduId(Long.parseLong(pkStr));
                            if (!CollectionUtils.isEmpty(eudCertIds)) {
                                AttacheHandlerService.getInstance().invokeDel(eudCertIds, "hrpi_pereduexpcert", Boolean.TRUE);
                            }
                        }
                        if (personIds != null && personIds.size() > 0) {
                            //发送变更人员
                            AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
                        }
                        if (dyArr != null && dyArr.length > 0) {
                            String realFormId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "pagenumber", false);
                            AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(dyArr, curEntity, realFormId);
                        }
                        this.getView().showSuccessNotification(ResManager.loadKDString("删除成功", "AbstractCardDrawEdit_5", "sdk-hr", new Object[0]));
                        this.getView().updateView();
                        this.delAttachMent(pkStr);
                    } else {
                        this.getView().showErrorNotification(ResManager.loadKDString("删除失败", "AbstractCardDrawEdit_17", "sdk-hr", new Object[0]));
                    }
                } else if (PersonModelClassificationEnum.EMPATTACHED == classification) {
                    //定岗关系
                    logger.info("DELETE EMPLOYEE {},start at {}", pkStr, System.currentTimeMillis());
                    // For EMPATTACHED pages only these three entities are deleted here, by boid;
                    // other EMPATTACHED entities are left untouched.
                    if ("hrpi_rotationinfo".equals(curEntity) || "hrpi_taketemposinfo".equals(curEntity) || "hrpi_helpbuildinfo".equals(curEntity)) {
                        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(curEntity);
                        QFilter delQf = new QFilter("boid", "=", Long.parseLong(pkStr));
                        int delCount = hrBaseServiceHelper.deleteByFilter(new QFilter[]{delQf});
                        if (delCount > 0) {
                            this.getView().showSuccessNotification(ResManager.loadKDString("删除成功", "AbstractCardDrawEdit_5", "sdk-hr", new Object[0]));
                            this.getView().updateView();
                        } else {
                            this.getView().showErrorNotification(ResManager.loadKDString("删除失败", "AbstractCardDrawEdit_17", "sdk-hr", new Object[0]));
                        }
                    }
                    logger.info("DELETE EMPLOYEE {},end at {}", pkStr, System.currentTimeMillis());
                }
                MutexHelper.release(this.getView());

            }
        } else {
            MutexHelper.release(this.getView());
        }
    }

    /**
     * Removes the deleted record's attachments only when timeMap names an attachment key. Each
     * distinct uid is removed once, and failures are logged without affecting the completed
     * delete.
     */
    private void delAttachMent(String pkStr) {
        String attKey = (String) this.getDefineSpecial("delattach");
        String delAttForm = (String) this.getDefineSpecial("delattachform");
        if (HRStringUtils.isNotEmpty(attKey)) {
            try {
                List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(delAttForm, pkStr, attKey);
                if (attachments == null || attachments.size() == 0) {
                    return;
                }
                Set<String> uidSet = attachments.stream().map(tem -> (String) tem.get("uid")).collect(Collectors.toSet());
                uidSet.forEach(uid -> AttacheHandlerService.getInstance().invokeRemoveAttachment(delAttForm, pkStr, uid));
            } catch (Exception esc) {
                logger.error("delAttachFailPkIdIs", pkStr);
                logger.error("delAttachFail", esc);
            }
        }
    }

    /**
     * Levels "1" and "2" use the current view's entity; any other level uses the parent's entity,
     * falling back to the current one when there is no parent.
     */
    private static String setEntityName(IFormView view, String currentPage) {
        String entityName = null;
        if ("1".equals(currentPage) || "2".equals(currentPage)) {
            entityName = view.getEntityId();
        } else {
            IFormView parentView = view.getParentView();
            if (parentView != null) {
                entityName = parentView.getEntityId();
            } else {
                entityName = view.getEntityId();
            }
        }
        return entityName;
    }

    /**
     * 简单的权限判断
     *
     * @param permItemId 权限项
     * @param currentPage 页面层级，为1或2时取当前页面的实体，否则取父页面的实体
     */
    public static boolean permShowClickError(IFormView view, String permItemId, BeforeClickEvent evt, String currentPage) {

        String entityName = setEntityName(view, currentPage);
        if (HRStringUtils.isEmpty(entityName)) {
            return false;
        }
        String appId = view.getFormShowParameter().getAppId();

        boolean result = CommonUtil.hasPerm(entityName, permItemId, appId);
        if (!result) {
            evt.setCancel(true);
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;

    }

}
