/*
 * Builds a labor-relation record card for an employee and opens the matching contract when its
 * view label is clicked. During binding it reads the employee id from the form's custom parameters
 * and queries current-version rows of hrpi_laborrelrecord, newest first. From those rows it stores
 * a map of record id to organization id in the page cache under "orgCache". On a click,
 * showContractInfo takes the record id from the label key, looks up the organization in that
 * cache, loads the person's contract file for that organization and opens it read-only in a new
 * main tab. The page cache is the only link between binding and clicking, so the click path finds
 * an organization only after the bind step has filled the cache.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.cardview;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractCardDrawEdit;

/**
 * Description: 劳动关系卡片
 */
public class LaborRelRecordCardPlugin extends AbstractCardDrawEdit {
    private static final Log logger = LogFactory.getLog(LaborRelRecordCardPlugin.class);

    @Override
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        PreBindDataVo preBindDataVo = super.prefixHandlerBeforeBindData(args);
        Long employeeId = HRJSONUtils.getLongValOfCustomParam(preBindDataVo.getFormShowParameter().getCustomParam("employee"));
        // A missing or zero employee returns null rather than the base object, so none of the
        // querying, cloning setup or caching below runs.
        if (employeeId == null || employeeId == 0) {
            return null;
        }
        CardViewCompareVo compareVo = new CardViewCompareVo();
        //时间字段
        compareVo.setTimeFields("startdate,enddate");
        //头部数据
        compareVo.setHeadFields("org");
        //主表基础字段
        compareVo.setContentFields("businessstatus,lawentity,description");
        // Rows are limited to this employee and to the current version; older versions of the same
        // record are excluded.
        QFilter conFilter1 = new QFilter("employee", QCP.equals, employeeId);
        //只查当前版本
        QFilter conFilter2 = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter[] conFilter = {conFilter1, conFilter2};
        //构建从业务数据库直接查数据的条件
        List<String> fields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        //组织id 赋值 用于拼页面控件
        if (!fields.contains("org")) {
            // The check stops org from being listed twice when the field setup already includes
            // it.
            fields.add("org");
        }
        // The id field is appended so each row can be keyed by record id in the cache built below.
        fields.add("id");

        QueryDbVo queryDbVo = new QueryDbVo(conFilter, fields, "hrpi_laborrelrecord", "startdate desc,enddate desc,createtime desc");
        //配置克隆页面参数,表体需要克隆的字段，供表体需要需要走克隆逻辑时使用
        childPointModify(new CardBindDataDTO(getModel(), getView(), args, compareVo,
                this.getTimeMap(), queryDbVo));

        // The field list is built again from the same data map and compare object, and it replaces
        // the earlier list before the real query runs.
        List<String> extFields = setChildFieldVo(new FieldTransVo(preBindDataVo.getDataMap(), compareVo));
        queryDbVo.setFields(extFields);
        List<Map<String, Object>> list = queryAndAssDataFromDb(queryDbVo);
        //页面缓存
        if (!CollectionUtils.isEmpty(list)) {
            // Each row becomes one entry; for example, a row with id 1001 and org_id 2002 becomes
            // "1001" -> "2002". Collectors.toMap throws IllegalStateException if two rows share an
            // id.
            Map<String, String> collect = list.stream().collect(Collectors.toMap(tmp -> String.valueOf(tmp.get("id")),
                    tmp -> String.valueOf(tmp.get("org_id"))));
            // The map is stored as a JSON string because the page cache holds strings, and
            // showContractInfo parses it back on click.
            this.getView().getPageCache().put("orgCache", SerializationUtils.toJsonString(collect));
        }

        //自定义处理
        defineSpecial(new DefineSpecialVo(true, "shamedit_", "shamview_contract_"));

        return preBindDataVo;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Label label = (Label) evt.getSource();
        String key = label.getKey();
        // The match uses contains, so any label whose key holds this fragment starts a contract
        // lookup; the key is expected to end with the record id.
        if (key.contains("shamview_contract_")) {
            this.showContractInfo(key);
        }
    }

    /**
     * 查看合同的点击事件
     */
    private void showContractInfo(String key) {
        try {
            IPageCache pageCache = this.getView().getPageCache();
            String cacheOrg = pageCache.get("orgCache");
            Map<String, String> orgMap = new HashMap<>(16);
            if (HRStringUtils.isNotEmpty(cacheOrg)) {
                // Without a cached value orgMap stays empty, so the lookup below gives null and
                // orgId stays 0.
                orgMap = SerializationUtils.fromJsonString(cacheOrg, Map.class);
            }
            // The text after the last underscore is the record id; for example,
            // "shamview_contract_1001" gives "1001", which keys into orgMap.
            String pkStr = key.substring(key.lastIndexOf('_') + 1);
            //查询合同文本有条件为组织和人员，组织信息在缓存内取
            String orgStr = orgMap.get(pkStr);
            long orgId = 0;
            if (HRStringUtils.isNotEmpty(orgStr)) {
                orgId = Long.parseLong(orgStr);
            }
            DynamicObject[] contractDys = this.queryContractFile(orgId);
            if (HRArrayUtils.isEmpty(contractDys)) {
                this.getView().showErrorNotification(ResManager.loadKDString(
                        "该人员查询合同信息为空", "LaborRelRecordCardPlugin_2", "sihc-soebs-formplugin"));
                return;
            }
            long pkId = 0;
            String showFormId = null;
            // The query returns at most one row, and only with protocol type 1 or 2, so in
            // practice the first row decides the form: type 1 opens hlcm_contract and type 2 opens
            // hlcm_contractfileemp, each using the row's id as the primary key.
            for (DynamicObject dy : contractDys) {
                String protocolType = dy.getString("protocoltype");
                if ("1".equals(protocolType)) {
                    showFormId = "hlcm_contract";
                    pkId = dy.getLong("id");
                    break;
                }
                if ("2".equals(protocolType)) {
                    showFormId = "hlcm_contractfileemp";
                    pkId = dy.getLong("id");
                    break;
                }
            }
            // This is reached only when the row's protocol type is neither "1" nor "2".
            if (HRStringUtils.isEmpty(showFormId)) {
                this.getView().showErrorNotification(ResManager.loadKDString("获取到的合同协议类型不为用工协议或者劳动合同",
                        "LaborRelRecordCardPlugin_3", "sihc-soebs-formplugin"));
                return;
            }

            // The contract opens in view status in a new main tab, and the parameter is marked as
            // having rights.
            BaseShowParameter form = new BaseShowParameter();
            form.setSendToClient(false);
            form.setPkId(pkId);
            form.setFormId(showFormId);
            form.setStatus(OperationStatus.VIEW);
            form.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            form.setHasRight(true);
            this.getView().showForm(form);
        } catch (Exception esc) {
            logger.error("showContractInfoError", esc);
            this.getView().showErrorNotification("click error");
        }
    }

    /**
     * Loads at most one hlcm_contractfileemp row, the one with the latest startdate, reading only
     * protocoltype and id. The row must match the person from the "person" custom parameter, the
     * given organization, the current version, protocol type 1 or 2, and initstatus "2".
     */
    private DynamicObject[] queryContractFile(long orgId) {
        QFilter orgFilter = new QFilter("ermanorg", QCP.equals, orgId);
        QFilter cFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter pFilter = new QFilter("protocoltype", QCP.in, new String[]{"1", "2"});
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        //人员
        Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
        QFilter personFilter = new QFilter("person", QCP.equals, personId);
        logger.info("showContractInfoId-->{},{}",orgId,personId);
        return BusinessDataServiceHelper.load("hlcm_contractfileemp", "protocoltype,id",
                new QFilter[]{personFilter, cFilter, orgFilter, pFilter, initStatusFilter}, "startdate desc", 1);
    }

    /**
     * 处理需要特殊处理的控件
     */
    @Override
    protected Map<String, Object> defineSpecial(DefineSpecialVo defineSpecialVo) {
        //统一调用父类加逻辑
        Map<String, Object> timeMap = super.defineSpecial(defineSpecialVo);
        //附加自定义逻辑
        //查看合同
        timeMap.put("viewmapcontract", "viewmapcontract");
        // These entries are added to the map the parent returns, so the parent's settings are kept
        // and the contract-view options come on top.
        timeMap.put("viewshowdialog", "1");
        //自定义方法完毕之 返回timeMap
        return timeMap;
    }
}
