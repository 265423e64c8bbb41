/*
 * Applies an appointment-and-removal message to a person's cadre file, much like the appointment
 * flow but with its checks in a different order and extra voiding of to-dos. The post used is the
 * highest-grade record among the employee's part-time positions, and its admin org and cadre type
 * decide the managing org. Without a file in effect, the code either raises a creation to-do or
 * creates the file. With one, it always voids pending to-dos and then raises a transfer to-do,
 * updates the file, or does nothing more.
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
 * @Description 干部档案消息消费者-任免消息
 */
public class CadreInfoCadmAppRemConsumer {
    private static final Log LOG = LogFactory.getLog(CadreInfoCadmAppRemConsumer.class);

    public static CadreMsgRes cadmAppRemConsumer(Map<String, Object> msgContentAppRem, long recordId, Map<String, Object> fourDataMap) {
        CadreMsgRes msgRes = new CadreMsgRes();

        LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg:req-fourData-finished-recordId={}", recordId);
        // The filter runs after the first log line, so every message is logged with its record id
        // even when it is skipped as carrying no cadre change.
        if (!CadreInfoConsumerHelper.isChangeCadreInfo(msgContentAppRem)) {
            LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: isChangeCadreInfo=false,recordId={}", recordId);
            msgRes.setBoolenRes(true);
            return msgRes;
        }

        CadreInfoPreDTO cadrePreInfo = CadreInfoConsumerHelper.getCadrePreInfoDTO(recordId,fourDataMap);
        LOG.info("CadreInfoCadmAppRemConsumer-getCadrePreInfoDTO depempId:{};employeeId:{},PersonName:{}",cadrePreInfo.getDepempId(),cadrePreInfo.getEmployeeId(),cadrePreInfo.getPersonName());

        // 取兼职信息中级别最大的兼职
        Map<String,Object> maxGradeEmpposorgrelInfo = CadreInfoConsumerHelper.getMaxGradeEmppByEmployeeId(cadrePreInfo.getEmployeeId());
        // Unlike a missing managing org, a missing post first voids the person's pending to-dos
        // and then reports failure.
        if (maxGradeEmpposorgrelInfo == null){
            // 作废以前的待办
            CadreInfoConsumerHelper.invalidCadreToDo(cadrePreInfo.getPersonPid());
            msgRes.setBoolenRes(false);
            msgRes.setErrInfo("CadreInfoCadmAppRemConsumer-consumer-msg:getMaxGradeEmppByEmployeeId=null");
            LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg:getMaxGradeEmppByEmployeeId=null");
            return msgRes;
        }
        // All three keys must be present, or toString throws; the id is read only for the log line
        // below.
        Long maxGradeEmpposorgrelInfoId = Long.parseLong(maxGradeEmpposorgrelInfo.get("id").toString());
        Long admOrgIdMax = Long.parseLong(maxGradeEmpposorgrelInfo.get("adminorg_id").toString());
        Long cadretypeIdMaxGrade = Long.parseLong(maxGradeEmpposorgrelInfo.get("cadretypeId").toString());

        Long manageOrgMaxGrade = CadreInfoConsumerHelper.getManageOrg(admOrgIdMax,cadretypeIdMaxGrade);

        LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg:getMaxGradeEmppByEmployeeId is not noll id={},admOrgIdMaxGrade={},cadretypeIdMaxGrade={}", maxGradeEmpposorgrelInfoId, admOrgIdMax, cadretypeIdMaxGrade);
        // When no managing org matched, the call fails with the localized message before the to-do
        // switch or the file is even read.
        if (manageOrgMaxGrade == null){
            msgRes.setBoolenRes(false);
            String errInfo = ResManager.loadKDString("未匹配到对应干部管理权组织，请检查管理权配置", "MsgConsumerInfo_0", "sihc-soebs-business");
            LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg:manageOrgMaxGrade=null");
            msgRes.setErrInfo(errInfo);
            return msgRes;
        }

        boolean isCadreTodoConfig = CadreInfoConsumerHelper.isCadreToDoOrNot();
        DynamicObject cadreFileDO = CadreInfoConsumerHelper.getCadreByPersonPid(cadrePreInfo.getPersonPid());
        boolean isHaveCadreFileInEffect = CadreInfoConsumerHelper.isHaveCadreFileInEffect(cadreFileDO);

        CadreInfoPreDTO cadreOrTodoInfo = CadreInfoConsumerHelper.getCadrePreInfoDTOByEmpp(maxGradeEmpposorgrelInfo);
        // 未建档
        if (!isHaveCadreFileInEffect){
            LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg:isHaveCadreFileInEffect=false");
            if (isCadreTodoConfig){
                LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: createCadreToDo TODO_TYPE is createcader start");
                // 生成待办
                LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: isHaveCadreFileInEffect=false,isCadreTodoConfig=true createCadreToDo start");
                Map<String, Object> cadreTodoParam = CadreInfoConsumerHelper.getCadreTodoParam(cadreOrTodoInfo);
                // Managing org and category go straight into the parameter map here, so the DTO
                // itself is not given them on this path.
                cadreTodoParam.put("manageorg", manageOrgMaxGrade);
                cadreTodoParam.put("cadrecategory",cadretypeIdMaxGrade);
                cadreTodoParam.put("eventsource","3");
                cadreTodoParam.put("todotype", "1");
                CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);
                LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: createCadreToDo TODO_TYPE is createcader end");
                LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: isHaveCadreFile=false,isCadreTodoConfig=true createCadreToDo end");
            }else{
                // 生成干部档案
                LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: isHaveCadreFile=false,isCadreTodoConfig=false createCadreFile start");
                // The file path sets both values on the DTO first, because the file parameters are
                // built from the DTO.
                cadreOrTodoInfo.setManageOrg(manageOrgMaxGrade);
                cadreOrTodoInfo.setCadrecategory(cadretypeIdMaxGrade);
                Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
                cadreFileParam.put("eventsource","3");
                CadreInfoConsumerHelper.createCadreFile(cadreFileParam);
                LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: isHaveCadreFile=false,isCadreTodoConfig=false createCadreFile end");
            }
            // With no file in effect, the result is success whichever way the switch pointed.
            msgRes.setBoolenRes(true);
            return msgRes;
        }
        // 已有档案
        Long manageOrgCadreFile = cadreFileDO.getDynamicObject("manageorg").getLong("id");
        LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg:manageOrgMaxGrade={},manageOrgCadreFile={}}",manageOrgMaxGrade,manageOrgCadreFile);
        // The file's manageorg, read just above, must be non-null; it is compared with the post's
        // org and may be written back below.
        boolean isManageOrgChange = CadreInfoConsumerHelper.isManageOrgChange(manageOrgMaxGrade, manageOrgCadreFile);
        boolean isUpdateCadreFile = CadreInfoConsumerHelper.isUpdateCadreFileApp(cadreOrTodoInfo, cadreFileDO);
        LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg:isManageOrgChange={};isUpdateCadreFile={};isCadreTodoConfig={}",isManageOrgChange,isUpdateCadreFile,isCadreTodoConfig);

        // 作废以前的待办
        CadreInfoConsumerHelper.invalidCadreToDo(cadreOrTodoInfo.getPersonPid());

        // Pending to-dos were voided just before this branch, so they are cleared even when no new
        // to-do or update follows. An org change with to-dos on becomes a type 2 to-do built from
        // the file and carrying targetmanageorg, and the file is not touched.
        if(isManageOrgChange && isCadreTodoConfig){
            // 生成待办
            LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: isManageOrgChange=true,isCadreTodoConfig=true createCadreToDo start");
            Map<String, Object> cadreTodoParam = CadreInfoConsumerHelper.getCadreTodoParamByCardreFile(cadreFileDO);
            cadreTodoParam.put("eventsource","3");
            cadreTodoParam.put("targetmanageorg",manageOrgMaxGrade);
            cadreTodoParam.put("todotype", "2");
            CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);
            LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: isManageOrgChange=true,isCadreTodoConfig=true createCadreToDo end");
        } else if (!isManageOrgChange && isUpdateCadreFile || isManageOrgChange && !isCadreTodoConfig) {
            // 更新档案
            LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: isUpdateCadreFile=true,isCadreTodoConfig=true updateCadreFile start");
            // 设置干部类别和管理组织
            cadreOrTodoInfo.setCadrecategory(cadretypeIdMaxGrade);
            // In the condition above, && binds tighter than ||, so it reads as (no org change and
            // fields differ) or (org change and to-dos off). This line keeps the file's own org
            // unless it changed. Example: org unchanged, fields differ and to-dos off gives an
            // update keeping the file's org; org unchanged and nothing differing gives no write at
            // all.
            cadreOrTodoInfo.setManageOrg(isManageOrgChange ? manageOrgMaxGrade : manageOrgCadreFile);
            Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
            cadreFileParam.put("eventsource","3");
            CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
            LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg: isUpdateCadreFile=true,isCadreTodoConfig=true updateCadreFile end");
        }

        msgRes.setBoolenRes(true);
        LOG.info("CadreInfoCadmAppRemConsumer-consumer-msg:over");
        return msgRes;
    }

}
