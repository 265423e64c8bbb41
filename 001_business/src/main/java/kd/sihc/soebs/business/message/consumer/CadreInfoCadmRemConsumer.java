/*
 * Handles a message about a change in a person's position relationship. Messages the helper does
 * not flag as relevant are accepted unchanged. Otherwise the code loads the person's cadre file
 * and highest-grade position record. It resolves a management organization from that position's
 * admin org and cadre type, and compares it with the organization on the file. Depending on that
 * comparison and the cadre to-do configuration, it either creates a cadre to-do or invalidates
 * pending to-dos and may write the position data straight to the file. All reads and writes go
 * through static CadreInfoConsumerHelper methods; the class holds only its logger.
 */
package kd.sihc.soebs.business.message.consumer;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sihc.soebs.common.constants.dto.request.CadreInfoPreDTO;
import kd.sihc.soebs.common.constants.dto.request.CadreMsgRes;

/**
 * @Description: 任职关系变动消息：干部管理权组织变化时生成干部待办，未变化时更新干部档案
 */
public class CadreInfoCadmRemConsumer {

    private static final Log LOG = LogFactory.getLog(CadreInfoCadmRemConsumer.class);

    /**
     * Returns true when the message needs no handling or was processed. Returns false, with an
     * error text, when the person has no effective cadre file or when no management organization
     * matches the position. recordId and fourDataMap are used only to build the pre-info DTO
     * through the helper.
     */
    public static CadreMsgRes cadmRemConsumer(Map<String, Object> msgContentRem, long recordId, Map<String, Object> fourDataMap) {
        CadreMsgRes msgRes = new CadreMsgRes();

        // 消息是否是 任职关系变动才需要处理的，其他的不处理
        boolean isChangeCadreInfo = CadreInfoConsumerHelper.isChangeCadreInfo(msgContentRem);
        // 不是干部信息变动消息，不需要继续处理
        if (!isChangeCadreInfo) {
            LOG.info("CadreInfoCadmRemConsumer-consumer-msg: isChangeCadreInfo=false,recordId={}", recordId);
            // Messages that are not position-relationship changes count as processed, so true
            // comes back without any cadre data being read or written.
            msgRes.setBoolenRes(true);
            return msgRes;
        }
        LOG.info("CadreInfoCadmRemConsumer-consumer-msg:req-fourData-finished-recordId={}", recordId);

        //步骤1：获取信息
        CadreInfoPreDTO cadrePreInfo = CadreInfoConsumerHelper.getCadrePreInfoDTO(recordId, fourDataMap);
        LOG.info("CadreInfoCadmRemConsumer-getCadrePreInfoDTO depempId:{};employeeId:{},PersonName:{}", cadrePreInfo.getDepempId(), cadrePreInfo.getEmployeeId(), cadrePreInfo.getPersonName());

        Map<String, Object> personBaseInfo = CadreInfoConsumerHelper.getPersonBaseInfo(cadrePreInfo.getPersonId());

        // personindexid is read with toString and parsed, so a missing key throws
        // NullPointerException and a non-numeric value throws NumberFormatException. This id keys
        // both the cadre file lookup and the to-do invalidation below.
        Long personindexid = Long.parseLong(personBaseInfo.get("personindexid").toString());

        //该人 的干部档案信息
        DynamicObject cadreFileDO = CadreInfoConsumerHelper.getCadreByPersonPid(personindexid);
        boolean isHaveCadreFileInEffect = CadreInfoConsumerHelper.isHaveCadreFileInEffect(cadreFileDO);

        if (!isHaveCadreFileInEffect) {
            // Pending to-dos for the person are invalidated before failure is reported, so the
            // false result never leaves earlier to-dos in place.
            CadreInfoConsumerHelper.invalidCadreToDo(personindexid);
            msgRes.setBoolenRes(false);
            msgRes.setErrInfo("is not HaveCadreFileInEffect");
            LOG.info("CadreInfoCadmRemConsumer-consumer-msg:isHaveCadreFileInEffect=false");
            return msgRes;
        }
        LOG.info("CadreInfoCadmRemConsumer-consumer-msg:isHaveCadreFileInEffect=true");

        //该人 在岗任职信息
        Map<String, Object> maxGradeEmpposorgrelInfo = CadreInfoConsumerHelper.getMaxGradeEmppByEmployeeId(cadrePreInfo.getEmployeeId());

        // A person with no position record is not treated as an error: to-dos are invalidated and
        // the result is true.
        if (maxGradeEmpposorgrelInfo == null) {
            CadreInfoConsumerHelper.invalidCadreToDo(personindexid);
            msgRes.setBoolenRes(true);
            LOG.info("CadreInfoCadmRemConsumer-consumer-msg:getMaxGradeEmppByEmployeeId=null");
            return msgRes;
        }

        // All three keys must be present and numeric. The admin org and cadre type together select
        // the management organization, and the cadre type is later written to the file as its
        // category.
        Long maxGradeEmpposorgrelInfoId = Long.parseLong(maxGradeEmpposorgrelInfo.get("id").toString());
        Long admOrgIdMaxGrade = Long.parseLong(maxGradeEmpposorgrelInfo.get("adminorg_id").toString());
        Long cadretypeIdMaxGrade = Long.parseLong(maxGradeEmpposorgrelInfo.get("cadretypeId").toString());
        LOG.info("CadreInfoCadmRemConsumer-consumer-msg:getMaxGradeEmppByEmployeeId is not noll id={},admOrgIdMaxGrade={},cadretypeIdMaxGrade={}", maxGradeEmpposorgrelInfoId, admOrgIdMaxGrade, cadretypeIdMaxGrade);

        //获取管理机构
        //  干部类别+任职机构
        Long manageOrgMaxGrade = CadreInfoConsumerHelper.getManageOrg(admOrgIdMaxGrade, cadretypeIdMaxGrade);
        //管理部门没有找到
        if (manageOrgMaxGrade == null) {
            msgRes.setBoolenRes(false);
            String errInfo = ResManager.loadKDString("未匹配到对应干部管理权组织，请检查管理权配置", "MsgConsumerInfo_0", "sihc-soebs-business");
            msgRes.setErrInfo(errInfo);
            return msgRes;
        }
        // Assumes the cadre file has a manageorg reference; getDynamicObject followed by getLong
        // has no null guard here.
        Long manageOrgCadreFile = cadreFileDO.getDynamicObject("manageorg").getLong("id");
        LOG.info("CadreInfoCadmRemConsumer-consumer-msg:manageOrgMaxGrade={},manageOrgCadreFile={}}", manageOrgMaxGrade, manageOrgCadreFile);

        //是否变化
        boolean isManageOrgChange = CadreInfoConsumerHelper.isManageOrgChange(manageOrgMaxGrade, manageOrgCadreFile);

        //获取更新的信息
        CadreInfoPreDTO cadreOrTodoInfo = CadreInfoConsumerHelper.getCadrePreInfoDTOByEmpp(maxGradeEmpposorgrelInfo);

        //步骤2：更新信息
        boolean isUpdateCadreFile = CadreInfoConsumerHelper.isUpdateCadreFileApp(cadreOrTodoInfo, cadreFileDO);

        // The configuration flag decides the path: when on, an org change goes through a to-do;
        // when off, changes go straight to the file.
        boolean isCadreTodoConfig = CadreInfoConsumerHelper.isCadreToDoOrNot();
        LOG.info("CadreInfoCadmRemConsumer-consumer-msg:isManageOrgChange={};isUpdateCadreFile={};isCadreTodoConfig={}", isManageOrgChange, isUpdateCadreFile, isCadreTodoConfig);

        //步骤3：建待办
        if (isManageOrgChange && isCadreTodoConfig) {
            LOG.info("CadreInfoCadmRemConsumer-consumer-msg: isManageOrgChange=true,isCadreTodoConfig=true createCadreToDo start");
            Map<String, Object> cadreTodoParam = CadreInfoConsumerHelper.getCadreTodoParamByCardreFile(cadreFileDO);
            cadreTodoParam.put("eventsource", "3");
            cadreTodoParam.put("targetmanageorg", manageOrgMaxGrade);
            cadreTodoParam.put("todotype", "2");
            CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);
            LOG.info("CadreInfoCadmRemConsumer-consumer-msg: isManageOrgChange=true,isCadreTodoConfig=true createCadreToDo end");
        }

        // This condition is the exact complement of the to-do branch above, so exactly one of the
        // two blocks runs. For example, change=true with config=false lands here and takes the
        // second inner branch.
        if (!isManageOrgChange || !isCadreTodoConfig) {
            // Invalidation here is keyed by the personPid from the DTO built off the position
            // record, not by personindexid.
            CadreInfoConsumerHelper.invalidCadreToDo(cadreOrTodoInfo.getPersonPid());
            if (isUpdateCadreFile && isCadreTodoConfig) {
                LOG.info("CadreInfoCadmRemConsumer-consumer-msg: isUpdateCadreFile=true,isCadreTodoConfig=true updateCadreFile start");
                //任职信息直接更新到档案
                cadreOrTodoInfo.setCadrecategory(cadretypeIdMaxGrade);
                // In this branch isManageOrgChange is false, so the file's own organization is
                // written back unchanged.
                cadreOrTodoInfo.setManageOrg(manageOrgCadreFile);
                Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
                cadreFileParam.put("eventsource", "3");
                CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
                LOG.info("CadreInfoCadmRemConsumer-consumer-msg: isUpdateCadreFile=true,isCadreTodoConfig=true updateCadreFile end");
            } else if ((isUpdateCadreFile || isManageOrgChange) && !isCadreTodoConfig) {
                //任职信息直接更新到档案
                LOG.info("CadreInfoCadmRemConsumer-consumer-msg: isUpdateCadreFile=true,isCadreTodoConfig=false updateCadreFile start");
                cadreOrTodoInfo.setCadrecategory(cadretypeIdMaxGrade);
                // With the to-do config off, the newly resolved organization is written directly.
                // This happens even when only the organization changed and isUpdateCadreFile is
                // false.
                cadreOrTodoInfo.setManageOrg(manageOrgMaxGrade);
                Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
                cadreFileParam.put("eventsource", "3");
                CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
                LOG.info("CadreInfoCadmRemConsumer-consumer-msg: isUpdateCadreFile=true,isCadreTodoConfig=false updateCadreFile end");
            }
        }
        // True is returned also when neither update branch ran, for example config on, no org
        // change and nothing to update.
        msgRes.setBoolenRes(true);
        LOG.info("CadreInfoCadmRemConsumer-consumer-msg:over");
        return msgRes;
    }
}
