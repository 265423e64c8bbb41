/*
 * Shared lookups and builders for the reserve-cadre consumers. A consumer first calls
 * getBakCadrePreInfoDTO (or the Api variant) to get the reserve-cadre file and the current main
 * position. It sets event fields on the DTO, calls getBakCadreTodoParam to flatten everything into
 * a map, and passes that map to createBakCadreToDo. getBillIdByRecordId and
 * getAppCadretypeByBillId chain a remote change-record call into an affairs-entity lookup, and
 * both fall back to 0 when nothing is found.
 */
package kd.sihc.soebs.business.message.consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreTodoListDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.dto.request.BakCadreInfoPreDTO;

/**
 * 后备干部消息消费者帮助类
 */
public class BakCadreInfoConsumerHelper {
    private static final Log LOG = LogFactory.getLog(BakCadreInfoConsumerHelper.class);

    /**
     * Resolved once when the class loads and shared by every caller of createBakCadreToDo.
     */
    private static final BakCadreTodoListDomainService BAK_CADRE_TODO_SERVICE = ServiceFactory.getService(BakCadreTodoListDomainService.class);

    /**
     * Static helper bound to the soecadm_appremaffairs entity; it is the only source used by
     * getAppCadretypeByBillId.
     */
    private static HRBaseServiceHelper APPREMAFFAIRS_SERVICEHELPER = new HRBaseServiceHelper("soecadm_appremaffairs");

    /**
     * 获取后备干部档案信息
     * @param: Long recordId, Map<String, Object> fourDataMap
     * @return: BakCadreInfoPreDTO
     */
    public static BakCadreInfoPreDTO getBakCadrePreInfoDTO(Long recordId, Map<String, Object> fourDataMap) {
        BakCadreInfoPreDTO bakCreateInfoDto = new BakCadreInfoPreDTO();
        // Pulls the hrpi_person, hrpi_employee and hrpi_cmpemp ids out of the message payload;
        // only cmpempId is stored on the DTO directly.
        Long personId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_person");
        Long employeeId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_employee");
        Long cmpempId = CadreInfoConsumerHelper.getPersonInfoId(fourDataMap, "hrpi_cmpemp");
        bakCreateInfoDto.setCmpempId(cmpempId);
        // Queries with a one-element employee list and takes element 0 of the result. When that
        // element is null, empposorgrelInfo stays unset and getBakCadreTodoParam leaves out every
        // after* key.
        DynamicObject mainEmployee = SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(Collections.singletonList(employeeId))[0];
        if (mainEmployee != null) {
            bakCreateInfoDto.setEmpposorgrelInfo(mainEmployee);
        }
        // May be null; every consumer checks getBakCadreFile() for null to stop before building a
        // to-do.
        DynamicObject bakCadreFile = BakCadreFileService.queryBakCadreFileByPerson(personId);
        bakCreateInfoDto.setBakCadreFile(bakCadreFile);
        return bakCreateInfoDto;
    }

    /**
     * 获取后备干部档案信息
     * @param: Map<String, Long> perInfo
     * @return: BakCadreInfoPreDTO
     */
    public static BakCadreInfoPreDTO getBakCadrePreInfoDTOApi(Map<String, Long> perInfo) {
        BakCadreInfoPreDTO bakCreateInfoDto = new BakCadreInfoPreDTO();
        // Only person_id and employee_id drive the lookups below. A missing key makes toString
        // throw NullPointerException. cmpempId is never set here, so a to-do built from this DTO
        // gets a null cmpemp.
        Long personId = Long.parseLong(perInfo.get("person_id").toString());
        Long.parseLong(perInfo.get("depemp_id").toString());
        Long employeeId = Long.parseLong(perInfo.get("employee_id").toString());
        Long.parseLong(perInfo.get("cmpemp_id").toString());
        DynamicObject mainEmployee = SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(Collections.singletonList(employeeId))[0];
        if (mainEmployee != null) {
            bakCreateInfoDto.setEmpposorgrelInfo(mainEmployee);
        }
        DynamicObject bakCadreFile = BakCadreFileService.queryBakCadreFileByPerson(personId);
        bakCreateInfoDto.setBakCadreFile(bakCadreFile);
        return bakCreateInfoDto;
    }

    /**
     * 根据personId，获取现任管理档案
     * @param: personId
     */
    public static DynamicObject getPrimaryErmanFile(Long personId) {
        // Remote call to IHSPMService.getPrimaryErmanfFile in the hr/hspm service; a result that
        // is not a DynamicObject makes the cast throw ClassCastException.
        DynamicObject ermanFile = (DynamicObject) HRMServiceHelper.invokeBizService("hr", "hspm", "IHSPMService", "getPrimaryErmanfFile", new Object[]{personId});
        return ermanFile;
    }

    /**
     * 根据personId，获取培养对象
     * @param: personId
     * @return: List<Long>
     */
    public static List<Long> queryBakCadreTrainTargetIds(Long personId) {
        return BakCadrePeroidService.queryBakCadreTrainTargetIds(personId);
    }

    /**
     * 生成后备干部档案待办事项
     * @param: Map<String, Object> cadreTodoParam
     */
    public static void createBakCadreToDo(Map<String, Object> cadreTodoParam) {
        LOG.info("BakCadreInfoConsumerHelper create CadreTodo start");
        // The domain service's create takes a list, so the single map is wrapped in a list of
        // capacity 1.
        List<Map<String, Object>> cadreTodoParams = new ArrayList<>(1);
        cadreTodoParams.add(cadreTodoParam);
        BAK_CADRE_TODO_SERVICE.create(cadreTodoParams);
        LOG.info("BakCadreInfoConsumerHelper create CadreTodo end");
    }


    /**
     * 根据 recordId 获取 billId
     * @param recordId 记录id
     * @return billId 单据id
     */
    public static Long getBillIdByRecordId(Long recordId) {
        // The remote result is expected to be a map with a Boolean "success" and a "data" map that
        // holds "billId".
        Map<String, Object> changeAll = (Map<String, Object>) DispatchServiceHelper.invokeBizService("hr", "hpfs", "IHPFSPersonChgService",
                "getChgInfoDetailByRecordId", new Object[]{recordId});
        LOG.info("CoordinationService changeAll {}", changeAll);
        // A missing "success" entry makes the unboxing in the check below throw
        // NullPointerException rather than return 0.
        Boolean success = (Boolean) changeAll.get("success");
        if (!success) {
            LOG.info("CoordinationService getChgInfoDetailByRecordId return fail");
            // 0 serves as a "no bill" value; getAppCadretypeByBillId then looks up id 0, which
            // normally matches no affairs record.
            return 0L;
        }
        Map<String, Object> changeData = (Map<String, Object>) changeAll.get("data");
        // A null data map throws NullPointerException; a billId stored as another numeric type
        // throws ClassCastException.
        Long billId = (Long) changeData.get("billId");
        return billId;
    }

    /**
     * 根据 billId 获取 appCadrecategory 任免事项
     * @param affairsId 任免业务事项id
     * @return 任职干部类别id，未找到时为0
     */
    public static Long getAppCadretypeByBillId(Long affairsId) {
        Long appCadrecategoryId = 0L;
        QFilter qFilter = new QFilter("id", "=", affairsId);
        // Loads a single affairs record by id; when none is found, the 0 default is returned.
        DynamicObject affairsDO = APPREMAFFAIRS_SERVICEHELPER.loadDynamicObject(qFilter);
        if (affairsDO != null) {
            appCadrecategoryId = affairsDO.getLong("appcadrecategory.id");
        }
        return appCadrecategoryId;
    }

    /**
     * 生成后备干部待办的Map参数
     * @param bakCadrePreInfo
     * @return Map<String, Object>
     */
    public static Map<String, Object> getBakCadreTodoParam(BakCadreInfoPreDTO bakCadrePreInfo) {
        // When bakCadreFile is null, none of the base keys or event fields are added. If
        // empposorgrelInfo is also null, the map comes back empty.
        Map<String, Object> bakCadreTodoParam = new HashMap<>(16);
        //待办表信息赋值（后备干部信息，当前任职信息）
        DynamicObject bakCadreFile = bakCadrePreInfo.getBakCadreFile();
        DynamicObject empposorgrelInfo = bakCadrePreInfo.getEmpposorgrelInfo();
        if (bakCadreFile != null) {
            // Base fields are copied from the reserve-cadre file, while cmpemp comes from the DTO,
            // so these values describe the person as filed.
            bakCadreTodoParam.put("org", bakCadreFile.getDynamicObject("org"));
            bakCadreTodoParam.put("manageorg", bakCadreFile.getDynamicObject("manageorg"));
            bakCadreTodoParam.put("pid", bakCadreFile.getLong("pid"));
            bakCadreTodoParam.put("person", bakCadreFile.getDynamicObject("person"));
            bakCadreTodoParam.put("employee", bakCadreFile.getDynamicObject("employee"));
            bakCadreTodoParam.put("depemp", bakCadreFile.getDynamicObject("depemp"));
            bakCadreTodoParam.put("company", bakCadreFile.getDynamicObject("company"));
            bakCadreTodoParam.put("adminorg", bakCadreFile.getDynamicObject("adminorg"));
            bakCadreTodoParam.put("position", bakCadreFile.getDynamicObject("position"));
            bakCadreTodoParam.put("job", bakCadreFile.getDynamicObject("job"));
            bakCadreTodoParam.put("cmpemp", bakCadrePreInfo.getCmpempId());
            // 操作状态：未处理
            bakCadreTodoParam.put("operatestatus", "1");
            bakCadreTodoParam.put("eventsource", bakCadrePreInfo.getEventsource());
            bakCadreTodoParam.put("appointinfo", bakCadrePreInfo.getAppointinfo());
            bakCadreTodoParam.put("quittype", bakCadrePreInfo.getQuittype());
        }
        if (empposorgrelInfo != null) {
            // The after* keys take the current main position record, so the to-do holds the filed
            // position beside the current one.
            bakCadreTodoParam.put("aftercompany", empposorgrelInfo.getDynamicObject("company"));
            bakCadreTodoParam.put("afteradminorg", empposorgrelInfo.getDynamicObject("adminorg"));
            bakCadreTodoParam.put("afterposition", empposorgrelInfo.getDynamicObject("position"));
            bakCadreTodoParam.put("afterjob", empposorgrelInfo.getDynamicObject("job"));
            bakCadreTodoParam.put("afterdepemp", empposorgrelInfo.getDynamicObject("depemp"));
        }
        return bakCadreTodoParam;
    }
}
