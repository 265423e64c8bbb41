/*
 * Handles a hire message for one person. The code first confirms the person is a cadre, then takes
 * the highest-grade position record to find the admin org, cadre category and management
 * organization. These are stored on the pre-info DTO. Next it loads the cadre file and checks
 * whether it exists, whether it is in effect and whether its organization differs. Together with
 * the to-do configuration, that state picks exactly one action: create a to-do, create a to-do and
 * update the file's employee, update the file, or create a new file. Every write carries
 * eventsource "1", and all work is delegated to CadreInfoConsumerHelper.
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
 * @Description: 人员入职消息：生成干部待办，或创建、更新干部档案
 */
public class CadreInfoHomConsumer {

    private static final Log LOG = LogFactory.getLog(CadreInfoHomConsumer.class);

    /**
     * Returns true for non-cadres and for every handled case. Returns false, with an error text,
     * only when no management organization matches.
     */
    public static CadreMsgRes homConsumer(long recordId, Map<String, Object> fourDataMap) {
        CadreMsgRes msgRes = new CadreMsgRes();
        LOG.info("CadreInfoHomConsumer-consumer-msg:req-fourData-finished-recordId={}", recordId);

        CadreInfoPreDTO cadrePreInfo = CadreInfoConsumerHelper.getCadrePreInfoDTO(recordId, fourDataMap);
        LOG.info("CadreInfoHomConsumer-getCadrePreInfoDTO depempId:{};employeeId:{},PersonName:{}", cadrePreInfo.getDepempId(), cadrePreInfo.getEmployeeId(), cadrePreInfo.getPersonName());
        //是否干部或主职干部兼职干部的人
        boolean isCadreOrNot = CadreInfoConsumerHelper.isCadreOrNot(cadrePreInfo.getEmployeeId());
        if (!isCadreOrNot) {
            LOG.info("CadreInfoHomConsumer-personName={}-isNotCader", cadrePreInfo.getPersonName());
            msgRes.setBoolenRes(true);
            return msgRes;
        }

        //判断生成待办还是创建或更新档案
        //该人 在岗任职信息
        Long cadrecategoryMax = 0L;
        Long admOrgIdMax = 0L;
        Long employeeIdNew = 0L;
        //获取新任职信息的干部类别id
        Map<String, Object> maxGradeEmpposorgrelInfo = CadreInfoConsumerHelper.getMaxGradeEmppByEmployeeId(cadrePreInfo.getEmployeeId());
        if (maxGradeEmpposorgrelInfo != null) {
            LOG.info("CadreInfoHomConsumer-consumer-msg:get maxGradeEmpposorgrelInfo is not null");
            // The raw position record and the admin org are stored on cadrePreInfo, because the
            // create-file path below builds its parameters from this DTO.
            cadrePreInfo.setEmpposorgrelInfo(maxGradeEmpposorgrelInfo);
            admOrgIdMax = Long.parseLong(maxGradeEmpposorgrelInfo.get("adminorg_id").toString());
            cadrePreInfo.setAdmOrgId(admOrgIdMax);
            cadrecategoryMax = Long.parseLong(maxGradeEmpposorgrelInfo.get("cadretypeId").toString());
            employeeIdNew = Long.parseLong(maxGradeEmpposorgrelInfo.get("employee").toString());
        }
        cadrePreInfo.setCadrecategory(cadrecategoryMax);
        //  干部类别+任职机构
        Long manageOrgMax = CadreInfoConsumerHelper.getManageOrg(admOrgIdMax, cadrecategoryMax);
        cadrePreInfo.setManageOrg(manageOrgMax);

        //管理部门没有找到
        if (manageOrgMax == null) {
            msgRes.setBoolenRes(false);
            String errInfo = ResManager.loadKDString("未匹配到对应干部管理权组织，请检查管理权配置", "MsgConsumerInfo_0", "sihc-soebs-business");
            msgRes.setErrInfo(errInfo);
            LOG.info("CadreInfoHomConsumer-consumer-msg:get ManageOrg is null");
            return msgRes;
        }
        LOG.info("CadreInfoHomConsumer-consumer-msg:get manageOrg is {}", manageOrgMax);

        //该人是否创建过干部档案,获取干部档案
        boolean isCadreToDoOrNot = CadreInfoConsumerHelper.isCadreToDoOrNot();
        DynamicObject cadreFileDO = CadreInfoConsumerHelper.getCadreByPersonPid(cadrePreInfo.getPersonPid());
        boolean ishaveCadreFile = CadreInfoConsumerHelper.isHaveCadreFileOrNotByDO(cadreFileDO);

        // Without a file these stay at 0 and false, so isManageOrgChange is only true when a file
        // exists and its organization differs.
        Long manageOrgCadreFile = 0L;
        boolean isManageOrgChange = false;

        //如果有档案,判断原来的管理机构和新的管理机构是否相同
        if (ishaveCadreFile) {
            manageOrgCadreFile = cadreFileDO.getDynamicObject("manageorg").getLong("id");
            isManageOrgChange = CadreInfoConsumerHelper.isManageOrgChange(manageOrgMax, manageOrgCadreFile);
        }

        //是否在有效期内
        boolean isHaveCadreFileInEffect = CadreInfoConsumerHelper.isHaveCadreFileInEffect(cadreFileDO);
        LOG.info("CadreInfoHomConsumer-consumer-msg:ishaveCadreFile={};isHaveCadreFileInEffect={};isCadreTodoConfig={}", ishaveCadreFile, isHaveCadreFileInEffect, isCadreToDoOrNot);

        if (isCadreToDoOrNot) {
            // Earlier to-dos are invalidated before any new to-do is created, on every path where
            // the to-do config is on.
            CadreInfoConsumerHelper.invalidCadreToDo(cadrePreInfo.getPersonPid());
            // This default map from the pre-info DTO serves the no-file and expired-file branches.
            // The org-change branch replaces it with a map built from the file.
            Map<String, Object> cadreTodoParam = CadreInfoConsumerHelper.getCadreTodoParam(cadrePreInfo);
            cadreTodoParam.put("eventsource", "1");
            //没有干部档案，发起流程
            if (!ishaveCadreFile) {
                cadreTodoParam.put("todotype", "1");
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=true,ishaveCadreFile=false createCadreToDo start");
                CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=true,ishaveCadreFile=false createCadreToDo end");
            } else if (ishaveCadreFile && isHaveCadreFileInEffect && isManageOrgChange) {
                //有干部档案且在有效期内，如果干部岗位的管理权发生变化，生成待办并更新档案的任职
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=true,ishaveCadreFile=true,isHaveCadreFileInEffect=true isManageOrgChange =true createCadreToDo start");
                cadreTodoParam = CadreInfoConsumerHelper.getCadreTodoParamByCardreFile(cadreFileDO);
                cadreTodoParam.put("eventsource", "1");
                cadreTodoParam.put("employee", employeeIdNew);
                cadreTodoParam.put("todotype", "2");
                cadreTodoParam.put("targetmanageorg", manageOrgMax);
                CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);

                // A separate map built from the file sets only employeequjo to the new employee
                // id. No eventsource is put on this update.
                Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreTodoParamByCardreFile(cadreFileDO);
                cadreFileParam.put("employeequjo", employeeIdNew);
                CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=true,ishaveCadreFile=true,isHaveCadreFileInEffect=true isManageOrgChange =true  createCadreToDo end");
            } else if (ishaveCadreFile && isHaveCadreFileInEffect && !isManageOrgChange) {
                //有干部档案且在有效期内，如果干部岗位的管理权，没有发生变化，更新干部档案
                LOG.info("CadreInfoHomConsumer-consumer-msg: isHaveCadreFile=true,ishaveCadreFile=true,isHaveCadreFileInEffect=true,isManageOrgChange=false updateCadreFile start");
                CadreInfoPreDTO cadreOrTodoInfo = CadreInfoConsumerHelper.getCadrePreInfoDTOByEmpp(maxGradeEmpposorgrelInfo);
                // The organization is unchanged here, so the file keeps its own organization. The
                // category comes from the new highest-grade position.
                cadreOrTodoInfo.setManageOrg(manageOrgCadreFile);
                cadreOrTodoInfo.setCadrecategory(cadrecategoryMax);
                Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
                cadreFileParam.put("eventsource", "1");
                CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
                LOG.info("CadreInfoHomConsumer-consumer-msg: isHaveCadreFile=true,ishaveCadreFile=true,isHaveCadreFileInEffect=true,isManageOrgChange=false updateCadreFile end");
            } else if (ishaveCadreFile && !isHaveCadreFileInEffect) {
                //有干部档案但不在有效期内，仍然发起流程
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=true,ishaveCadreFile=true,isHaveCadreFileInEffect=false createCadreToDo start");
                // An existing but no longer effective file is handled like a missing file. With
                // the three branches above, this covers every combination of file present, in
                // effect and org changed.
                cadreTodoParam.put("todotype", "1");
                CadreInfoConsumerHelper.createCadreToDo(cadreTodoParam);
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=true,ishaveCadreFile=true,isHaveCadreFileInEffect=false createCadreToDo end");
            }
        } else {
            //已有干部档案
            if (ishaveCadreFile) {
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=false,ishaveCadreFile=true updateCadreFile start");
                // With the to-do config off, the new organization is written directly, whether or
                // not it differs from the file's.
                CadreInfoPreDTO cadreOrTodoInfo = CadreInfoConsumerHelper.getCadrePreInfoDTOByEmpp(maxGradeEmpposorgrelInfo);
                cadreOrTodoInfo.setManageOrg(manageOrgMax);
                cadreOrTodoInfo.setCadrecategory(cadrecategoryMax);
                Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
                cadreFileParam.put("eventsource", "1");
                CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=false,ishaveCadreFile=true updateCadreFile end");
            } else {
                //没有干部档案
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=false,ishaveCadreFile=false createCadreFile start");
                // The new file is built from cadrePreInfo, which already carries the admin org,
                // category and management organization set above.
                Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadrePreInfo);
                cadreFileParam.put("eventsource", "1");
                CadreInfoConsumerHelper.createCadreFile(cadreFileParam);
                LOG.info("CadreInfoHomConsumer-consumer-msg: isCadreTodoConfig=false,ishaveCadreFile=false createCadreFile end");
            }
        }
        msgRes.setBoolenRes(true);
        return msgRes;
    }
}
