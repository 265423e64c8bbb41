/*
 * Keeps a person's cadre file in step with an appointment message, changing the file directly or
 * raising a to-do depending on a switch the helper reports. The post that counts is the
 * highest-grade record among the employee's part-time positions, and its admin org plus cadre type
 * decide the managing org. With a file in effect, that org is compared to the file's; without one,
 * a new file or a creation to-do follows. Unrelated messages succeed at once, while a missing post
 * or managing org fails.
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
 * @Description 干部档案消息消费者
 */
public class CadreInfoCadmAppConsumer {
    private static final Log LOG = LogFactory.getLog(CadreInfoCadmAppConsumer.class);

    public static CadreMsgRes cadmAppConsumer(Map<String, Object> msgContentApp, long recordId, Map<String, Object> fourDataMap) {
        // 设置返回值
        CadreMsgRes msgRes = new CadreMsgRes();
        // 过滤非干部信息变更
        if (!CadreInfoConsumerHelper.isChangeCadreInfo(msgContentApp)) {
            // A message that changes no cadre data is reported as a success with nothing written.
            LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isChangeCadreInfo=false,recordId={}", recordId);
            msgRes.setBoolenRes(true);
            return msgRes;
        }
        LOG.info("CadreInfoCadmAppConsumer-consumer-msg:req-fourData-finished-recordId={}", recordId);
        CadreInfoPreDTO cadrePreInfo = CadreInfoConsumerHelper.getCadrePreInfoDTO(recordId,fourDataMap);
        LOG.info("CadreInfoCadmAppConsumer-getCadrePreInfoDTO depempId:{};employeeId:{},PersonName:{}",cadrePreInfo.getDepempId(),cadrePreInfo.getEmployeeId(),cadrePreInfo.getPersonName());
        // 是否启用待办
        boolean isCadreTodoConfig = CadreInfoConsumerHelper.isCadreToDoOrNot();
        // 判断是否建档
        DynamicObject cadreFile = CadreInfoConsumerHelper.getCadreByPersonPid(cadrePreInfo.getPersonPid());
        boolean isHaveCadreFileEffect = CadreInfoConsumerHelper.isHaveCadreFileInEffect(cadreFile);
        // 取兼职信息中级别最大的兼职
        Map<String,Object> maxGradeEmpposorgrelInfo = CadreInfoConsumerHelper.getMaxGradeEmppByEmployeeId(cadrePreInfo.getEmployeeId()) ;
        // Without a post there is no managing org to work out, so the call fails with a plain
        // error text and nothing is written.
        if (maxGradeEmpposorgrelInfo == null){
            msgRes.setBoolenRes(false);
            msgRes.setErrInfo("CadreInfoCadmAppConsumer-consumer-msg:getMaxGradeEmppByEmployeeId=null");
            LOG.info("CadreInfoCadmAppConsumer-consumer-msg:getMaxGradeEmppByEmployeeId=null");
            return msgRes;
        }
        // 获取管理权(干部类别和部门)
        Long admOrgIdMaxGrade = Long.parseLong(maxGradeEmpposorgrelInfo.get("adminorg_id").toString());
        Long cadretypeIdMax = Long.parseLong(maxGradeEmpposorgrelInfo.get("cadretypeId").toString()) ;
        Long manageOrgMax = CadreInfoConsumerHelper.getManageOrg(admOrgIdMaxGrade, cadretypeIdMax);
        // A null managing org means no configured rule matched, and the failure carries the
        // localized message instead of a log line.
        if (manageOrgMax == null){
            msgRes.setBoolenRes(false);
            String errInfo = ResManager.loadKDString("未匹配到对应干部管理权组织，请检查管理权配置", "MsgConsumerInfo_0", "sihc-soebs-business");
            msgRes.setErrInfo(errInfo);
            return msgRes;
        }
        // This DTO, built from the post rather than from the message, is what any file or to-do
        // below is filled from.
        CadreInfoPreDTO cadreOrTodoInfo = CadreInfoConsumerHelper.getCadrePreInfoDTOByEmpp(maxGradeEmpposorgrelInfo);

        if (isHaveCadreFileEffect){
            Long manageOrgCadreFile = cadreFile.getDynamicObject("manageorg").getLong("id");
            boolean isManageOrgChange = CadreInfoConsumerHelper.isManageOrgChange(manageOrgMax, manageOrgCadreFile);
            LOG.info("CadreInfoCadmAppConsumer-consumer-msg:isHaveCadreFileEffect={};isManageOrgChange={};isCadreTodoConfig={}",isHaveCadreFileEffect,isManageOrgChange,isCadreTodoConfig);

            // A move to another managing org goes through a type 2 to-do that carries the file's
            // current data plus targetmanageorg, and the file itself is left as it is.
            if (isManageOrgChange && isCadreTodoConfig){
                // 生成待办
                LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isHaveCadreFileEffect=true,isManageOrgChange=true,isCadreTodoConfig=true createCadreToDo start");
                Map<String, Object> cadreTodoParam = CadreInfoConsumerHelper.getCadreTodoParamByCardreFile(cadreFile);
                cadreTodoParam.put("eventsource","3");
                cadreTodoParam.put("targetmanageorg",manageOrgMax);
                cadreTodoParam.put("todotype", "2");
                CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);
                LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isHaveCadreFile=true,isManageOrgChange=true,isCadreTodoConfig=true createCadreToDo end");
            }
            // This condition is the exact opposite of the one above, so with a file in effect
            // exactly one of the two blocks runs, and pending to-dos for the person are voided
            // before any update.
            if (!isManageOrgChange || !isCadreTodoConfig){
                // 管理组织没变，则作废未处理的待办
                CadreInfoConsumerHelper.invalidCadreToDo(cadreOrTodoInfo.getPersonPid());
                // 判断是否需要更新干部档案
                boolean isUpdateCadreFile =CadreInfoConsumerHelper.isUpdateCadreFileApp(cadreOrTodoInfo, cadreFile);
                // With to-dos on and the org unchanged, the file is updated but keeps its own
                // managing org, while the category takes the post's cadre type.
                if (isUpdateCadreFile && isCadreTodoConfig) {
                    LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isHaveCadreFile=true,isUpdateCadreFile=true,isCadreTodoConfig=true createCadreToDo start");
                    cadreOrTodoInfo.setManageOrg(manageOrgCadreFile);
                    cadreOrTodoInfo.setCadrecategory(cadretypeIdMax);
                    Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
                    cadreFileParam.put("eventsource","3");
                    CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
                    LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isHaveCadreFile=true,isUpdateCadreFile=true,isCadreTodoConfig=true createCadreToDo end");
                } else if ((isUpdateCadreFile || isManageOrgChange) && !isCadreTodoConfig) {
                    LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isHaveCadreFile=true,isUpdateCadreFile=true,isCadreTodoConfig=false updateCadreFile start");
                    // With to-dos off, an org change alone is enough to update, and the post's org
                    // is written. Example: the org changed, to-dos are off and nothing else
                    // differs, so isManageOrgChange passes this test.
                    cadreOrTodoInfo.setManageOrg(manageOrgMax);
                    cadreOrTodoInfo.setCadrecategory(cadretypeIdMax);
                    Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
                    cadreFileParam.put("eventsource","3");
                    CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
                }
            }
        }else{
            // 建档
            LOG.info("CadreInfoCadmAppConsumer-consumer-msg:isHaveCadreFileEffect={};isCadreTodoConfig={}",isHaveCadreFileEffect,isCadreTodoConfig);
            // Both values must be on the DTO before either parameter map is built from it.
            cadreOrTodoInfo.setManageOrg(manageOrgMax);
            cadreOrTodoInfo.setCadrecategory(cadretypeIdMax);
            // With to-dos on, a new file is never created here and a type 1 to-do is raised
            // instead; otherwise the file is created at once.
            if (isCadreTodoConfig){
                // 生成待办
                LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isHaveCadreFileEffect=false,isCadreTodoConfig=true createCadreToDo start");
                Map<String, Object> cadreTodoParam = CadreInfoConsumerHelper.getCadreTodoParam(cadreOrTodoInfo);
                cadreTodoParam.put("eventsource","3");
                cadreTodoParam.put("todotype", "1");
                CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);
                LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isHaveCadreFileEffect=false,isCadreTodoConfig=true createCadreToDo end");
            }else {
                // 生成干部档案
                LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isHaveCadreFileEffect=false,isCadreTodoConfig=false createCadreFile start");
                Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
                CadreInfoConsumerHelper.createCadreFile(cadreFileParam);
                LOG.info("CadreInfoCadmAppConsumer-consumer-msg: isHaveCadreFileEffect=false,isCadreTodoConfig=false createCadreFile end");
            }
        }
        msgRes.setBoolenRes(true);
        LOG.info("CadreInfoCadmAppConsumer-consumer-msg:over");
        return msgRes;
    }
}
