/*
 * Turns person-change messages into cadre-file and cadre-to-do records. Identifiers arrive in one
 * of three shapes: a change-record data map, a map of ids from an API call, or an
 * employee-position-org relation map. Each shape is copied into a CadreInfoPreDTO, and the
 * relation and archive file (ErManFile) are looked up through HR platform services. The DTO is
 * then turned into a parameter map for the domain services that create, modify or invalidate
 * records. Service instances are fetched once into static fields and shared by all static methods.
 */
package kd.sihc.soebs.business.message.consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileDomainService;
import kd.sihc.soebs.business.domain.cadrefile.CadreTodoListDomainService;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreFileDomainServiceImpl;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreTodoListDomainServiceImpl;
import kd.sihc.soebs.business.domain.config.CadreInfoParamConfigService;
import kd.sihc.soebs.business.domain.manageorg.ManageOrgService;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.dto.request.CadreInfoPreDTO;

public class CadreInfoConsumerHelper {
    private static final Log LOG = LogFactory.getLog(CadreInfoConsumerHelper.class);

    /**
     * Resolved once when the class loads. Every static method below uses these same instances.
     */
    private static final CadreFileQueryService CADRE_FILE_QUERY_SERVICE = ServiceFactory.getService(CadreFileQueryService.class);
    private static final CadreFileDomainService CADRE_FILE_SERVICE = ServiceFactory.getService(CadreFileDomainServiceImpl.class);
    private static final CadreTodoListDomainService CADRE_TODO_SERVICE = ServiceFactory.getService(CadreTodoListDomainServiceImpl.class);
    private static final CadreInfoParamConfigService CADRE_TODO_CONFIG_SERVICE = ServiceFactory.getService(CadreInfoParamConfigService.class);
    private static final ManageOrgService MANAGE_ORG_SERVICE = ServiceFactory.getService(ManageOrgService.class);

    /**
     * Fills the DTO in a fixed order. The four ids come first, and the relation lookup then uses
     * the depemp id. A section missing from fourDataMap yields id 0L, not null. PersonPid and name
     * are set only when an archive file is found. AdmOrgId is set only when the relation carries
     * adminorg_id.
     */
    public static CadreInfoPreDTO getCadrePreInfoDTO(Long recordId, Map<String, Object> fourDataMap) {
        CadreInfoPreDTO createInfoDto = new CadreInfoPreDTO();
        Long personId = getPersonInfoId(fourDataMap, "hrpi_person");
        createInfoDto.setPersonId(personId);
        Long depempId = getPersonInfoId(fourDataMap, "hrpi_depemp");
        createInfoDto.setDepempId(depempId);
        Long employeeId = getPersonInfoId(fourDataMap, "hrpi_employee");
        createInfoDto.setEmployeeId(employeeId);
        Long cmpempId = getPersonInfoId(fourDataMap, "hrpi_cmpemp");
        createInfoDto.setCmpempId(cmpempId);
        Map<String, Object> empposorgrelInfo = getEmpposorgrelsByDepId(depempId);
        createInfoDto.setEmpposorgrelInfo(empposorgrelInfo);
        // Reads hrpi_depemp.boid from the same map again, rather than reusing depempId, so it
        // yields no file when that section is missing.
        DynamicObject erManFile = getErmanFiles(fourDataMap);
        createInfoDto.setErManFile(erManFile);
        if (erManFile != null) {
            DynamicObject personDO = erManFile.getDynamicObject("person");
            createInfoDto.setPersonPid(personDO.getLong("personindexid"));
            createInfoDto.setPersonName(personDO.getString("name"));

        }
        if (empposorgrelInfo != null && empposorgrelInfo.get("adminorg_id") != null) {
            Long admOrgId = Long.parseLong(empposorgrelInfo.get("adminorg_id").toString());
            createInfoDto.setAdmOrgId(admOrgId);
        }

        return createInfoDto;
    }

    /**
     * Every one of the four keys must be present, because toString on a missing value throws. The
     * relation, archive file and admin org are never looked up here, so those DTO fields stay
     * unset. Only personPid is added, taken from the person base info.
     */
    public static CadreInfoPreDTO getCadrePreInfoDTOForCADMApi(Map<String, Long> perInfo) {
        CadreInfoPreDTO createInfoDto = new CadreInfoPreDTO();
        Long personId = Long.parseLong(perInfo.get("person_id").toString());
        createInfoDto.setPersonId(personId);
        Long depempId = Long.parseLong(perInfo.get("depemp_id").toString());
        createInfoDto.setDepempId(depempId);
        Long employeeId = Long.parseLong(perInfo.get("employee_id").toString());
        createInfoDto.setEmployeeId(employeeId);
        Long cmpempId = Long.parseLong(perInfo.get("cmpemp_id").toString());
        createInfoDto.setCmpempId(cmpempId);

        Map<String, Object> personBaseInfo = getPersonBaseInfo(personId);
        Long personindexid = Long.parseLong(personBaseInfo.get("personindexid").toString());
        createInfoDto.setPersonPid(personindexid);

        return createInfoDto;
    }

    /**
     * This map uses the keys "employee" and "cmpemp", not "employee_id" and "cmpemp_id" as in the
     * API variant. adminorg_id is read without a null check, so a null map or missing key throws,
     * unlike getCadrePreInfoDTO.
     */
    public static CadreInfoPreDTO getCadrePreInfoDTOByEmpp(Map<String, Object> empposorgrelInfo) {
        CadreInfoPreDTO createInfoDto = new CadreInfoPreDTO();
        Long personId = Long.parseLong(empposorgrelInfo.get("person_id").toString());
        createInfoDto.setPersonId(personId);
        Long depempId = Long.parseLong(empposorgrelInfo.get("depemp_id").toString());
        createInfoDto.setDepempId(depempId);
        Long employeeId = Long.parseLong(empposorgrelInfo.get("employee").toString());
        createInfoDto.setEmployeeId(employeeId);
        Long cmpempId = Long.parseLong(empposorgrelInfo.get("cmpemp").toString());
        createInfoDto.setCmpempId(cmpempId);

        createInfoDto.setEmpposorgrelInfo(empposorgrelInfo);
        DynamicObject erManFile = getErmanFileByDepEmpId(depempId);
        createInfoDto.setErManFile(erManFile);
        if (erManFile != null) {
            DynamicObject personDO = erManFile.getDynamicObject("person");
            createInfoDto.setPersonPid(personDO.getLong("personindexid"));
            createInfoDto.setPersonName(personDO.getString("name"));
        }
        Long admOrgId = Long.parseLong(empposorgrelInfo.get("adminorg_id").toString());
        createInfoDto.setAdmOrgId(admOrgId);
        return createInfoDto;
    }

    /**
     * Calls the hpfs change service and unwraps its reply to the first entry of data.data. For
     * example, a successful reply whose inner list holds one map {hrpi_person: {...}, hrpi_depemp:
     * {...}} returns that map. A failed reply, an empty list or an empty first entry returns an
     * empty map, and only a failed reply is logged.
     */
    public static Map<String, Object> getChgInfoByRecordId(Long recordId) {
        Map<String, Object> res = (Map<String, Object>) HRMServiceHelper.invokeHRService("hpfs"
                , "IHPFSPersonChgService", "getChgInfoByRecordId", new Object[]{recordId});
        // Unboxing assumes the reply always carries a success flag; a missing flag would throw
        // here.
        boolean reqResult = (Boolean) res.get("success");
        Map<String, Object> fourDataMap = new HashMap<>(4);
        if (reqResult) {
            Map<String, Object> data = (Map<String, Object>) res.get("data");
            ArrayList<Map<String, Object>> fourData = (ArrayList<Map<String, Object>>) data.get("data");
            if (null == fourData || fourData.isEmpty() || CollectionUtils.isEmpty(fourData.get(0))) {
                return fourDataMap;
            }
            fourDataMap = fourData.get(0);
        } else {
            LOG.info("CadreInfoConsumerHelper-fourData-error:{}", res.get("errorMsg"));
        }
        return fourDataMap;
    }

    /**
     * Delegates the match to ManageOrgService and logs both the input and the result, so the
     * choice can be traced in the logs.
     */
    public static Long getManageOrg(Long admOrgId, Long cadreCategoryId) {
        LOG.info("CadreInfoConsumerHelper-getManageOrg param admOrgId:{};cadrecategory:{}", admOrgId, cadreCategoryId);
        Long manageOrg = MANAGE_ORG_SERVICE.matchManageOrg(admOrgId, cadreCategoryId);
        LOG.info("CadreInfoConsumerHelper-getManageOrg result manageOrg:{}", manageOrg);
        return manageOrg;
    }

    /**
     * Returns true unless the two ids are equal. manageOrgApp must not be null, because equals is
     * called on it. A null cadre-file value with a non-null app value counts as a change.
     */
    public static boolean isManageOrgChange(Long manageOrgApp, Long manageOrgCadreFile) {
        boolean res = true;
        LOG.info("CadreInfoConsumerHelper-isManageOrgChange param manageOrgApp:{};manageOrgCadreFile:{}", manageOrgApp, manageOrgCadreFile);
        if (manageOrgApp.equals(manageOrgCadreFile)) {
            res = false;
        }
        return res;
    }


    /**
     * Returns true when the DTO's depemp differs from the one on the cadre file. With no cadre
     * file the comparison is against 0L. For example, depemp 5001 and a null file gives true,
     * while a file whose depemp id is also 5001 gives false.
     */
    public static boolean isUpdateCadreFileApp(CadreInfoPreDTO cadreOrTodoInfo, DynamicObject cadreFile) {
        boolean res = false;
        Long maxGradeDepempId = cadreOrTodoInfo.getDepempId();
        Long cadreFileDepempId = 0L;
        if (cadreFile != null) {
            cadreFileDepempId = cadreFile.getDynamicObject("depemp").getLong("id");
        }

        LOG.info("CadreInfoConsumerHelper-isUpdateCadreFileApp maxGradeDepempId={},cadreFileDepempId={}", maxGradeDepempId, cadreFileDepempId);

        if (!maxGradeDepempId.equals(cadreFileDepempId)) {
            res = true;
        }
        return res;
    }

    /**
     * 共有三个职级，分别用数字表示，大的代表职级高，逻辑判断如下：
     * 非主任职的岗位职级为0
     * 主任职非主岗位职级为1
     * 主任职主岗位职级为2
     */
    private static int getPosGrade(Long posType, boolean isMainPosApp) {
        // Any posType other than 1010 falls through to 0, the same grade as 1020. For example,
        // 1010 with a main position gives 2, and 1010 without one gives 1.
        int posGrade = 0;
        if (posType.equals(1010L) && isMainPosApp) {
            posGrade = 2;
        } else if (posType.equals(1010L) && !isMainPosApp) {
            posGrade = 1;
        } else if (posType.equals(1020L)) {
            posGrade = 0;
        }
        return posGrade;
    }


    /**
     * Builds a one-element id list from hrpi_depemp.boid and asks the hspm service for matching
     * archive files, keeping only the first. A missing section returns null. An empty section
     * sends an empty list, and an empty reply also returns null.
     */
    public static DynamicObject getErmanFiles(Map<String, Object> fourDataMap) {
        Map<String, Object> depemp = (Map<String, Object>) fourDataMap.get("hrpi_depemp");
        if (null == depemp) {
            return null;
        }
        List<Long> depEmpIds = new ArrayList<>(depemp.size());
        if (!CollectionUtils.isEmpty(depemp)) {
            // The cast requires boid to already be a Long; any other numeric type throws
            // ClassCastException.
            Long depEmpId = (Long) depemp.get("boid");
            depEmpIds.add(depEmpId);
        }
        DynamicObject[] getErmanFiles = (DynamicObject[]) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
                "getErmanFileByDepempId", new Object[]{depEmpIds});
        if (getErmanFiles == null || getErmanFiles.length == 0) {
            return null;
        }
        return getErmanFiles[0];
    }

    /**
     * Same lookup as getErmanFiles but driven by a bare id. A null id sends an empty list rather
     * than skipping the call.
     */
    public static DynamicObject getErmanFileByDepEmpId(Long depEmpId) {
        List<Long> depEmpIds = new ArrayList<>(1);
        if (depEmpId != null) {
            depEmpIds.add(depEmpId);
        }
        DynamicObject[] getErmanFiles = (DynamicObject[]) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
                "getErmanFileByDepempId", new Object[]{depEmpIds});
        if (getErmanFiles == null || getErmanFiles.length == 0) {
            return null;
        }
        return getErmanFiles[0];
    }


    /**
     * A null person id returns an empty list without calling the service. Otherwise the service's
     * reply, possibly null, is passed through.
     */
    public static List<Map<String, Object>> getListEmpposorgrelsByPerId(Long personId) {
        if (personId != null) {
            return (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("hrmp", "hrpi", "IHRPIPersonService",
                    "listEmpposorgrels", new Object[]{personId});
        }
        return new ArrayList<>(0);
    }

    /**
     * The primitive parameter means a null Long from a caller fails on unboxing before the service
     * call.
     */
    public static Map<String, Object> getPersonBaseInfo(long personId) {
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("hrmp", "hrpi", "IHRPIPersonService",
                "getPersonBaseInfo", new Object[]{personId});
    }

    public static Map<String, Object> getEmpposorgrelsByDepId(Long depempId) {
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("hrmp", "hrpi", "IHRPIDepempService",
                "getEmpOrgrel", new Object[]{depempId});
    }

    /**
     * Finds the employee's cadre record (empcadre), follows its depemp to the relation map, and
     * adds a cadretypeId entry to the map the service returned. It returns null for a null id, no
     * cadre record, business status "2", or no relation. Callers such as
     * updateCadreFileByEmployeeId read adminorg_id and cadretypeId from the result.
     */
    public static Map<String, Object> getMaxGradeEmppByEmployeeId(Long employeeId) {
        if (employeeId != null) {
            DynamicObject empcadreDO = CADRE_FILE_QUERY_SERVICE.queryCadreEmpcadre(employeeId);
            if (empcadreDO == null) {
                LOG.info("CadreInfoConsumerHelper-getMaxGradeEmppByEmployeeId is null employeeId:{}", employeeId);
                return null;
            }
            String empcadBusinessStatus = empcadreDO.getString("businessstatus");
            // Status "2" is treated the same as having no cadre record at all, which is the same
            // rule isCadreOrNot applies.
            if (empcadBusinessStatus.equals("2")) {
                LOG.info("CadreInfoConsumerHelper-getMaxGradeEmppByEmployeeId emp cadBusinessStatus is 2 employeeId:{}", employeeId);
                return null;
            }
            Long empcadDepempId = empcadreDO.getDynamicObject("depemp").getLong("id");
            Map<String, Object> maxGradeEmpp = getEmpposorgrelsByDepId(empcadDepempId);
            if (maxGradeEmpp == null) {
                LOG.info("CadreInfoConsumerHelper-getMaxGradeEmppByEmployeeId-getEmpposorgrelsByDepId is null empcadDepempId:{}", empcadDepempId);
                return null;
            }
            Long cadretypeId = empcadreDO.getDynamicObject("cadretype").getLong("id");
            maxGradeEmpp.put("cadretypeId", cadretypeId);
            return maxGradeEmpp;

        }
        return null;
    }

    /**
     * An instance method, unlike the rest. It casts person_id straight to Long and returns null
     * when the service finds no employee.
     */
    public Long getPersonId(Long employeeId) {
        Map<String, Object> employeeMap = (Map<String, Object>) DispatchServiceHelper.invokeBizService("hrmp", "hrpi",
                "IHRPIEmployeeService", "getEmployee", new Object[]{employeeId});
        if (employeeMap != null) {
            return (Long) employeeMap.get("person_id");
        }
        return null;
    }

    /**
     * True only when a cadre record exists and its business status is not "2". A record whose
     * status field is null throws on the comparison.
     */
    public static boolean isCadreOrNot(Long employeeId) {
        boolean isCadre = true;
        DynamicObject empcadreDO = CADRE_FILE_QUERY_SERVICE.queryCadreEmpcadre(employeeId);
        if (empcadreDO == null) {
            LOG.info("CadreInfoConsumerHelper-getMaxGradeEmppByEmployeeId is null employeeId:{}", employeeId);
            return false;
        }
        String empcadBusinessStatus = empcadreDO.getString("businessstatus");
        if (empcadBusinessStatus.equals("2")) {
            LOG.info("CadreInfoConsumerHelper-getMaxGradeEmppByEmployeeId emp cadBusinessStatus is 2");
            return false;
        }
        return isCadre;
    }

    /**
     * Reads the cadre to-do switch from the parameter configuration service, with no caching in
     * this class.
     */
    public static boolean isCadreToDoOrNot() {
        return CADRE_TODO_CONFIG_SERVICE.getConfig();
    }

    /**
     * Wraps the single parameter map in a list for the batch domain call. Sorting runs only when
     * at least one file was created, so an empty result skips it.
     */
    public static void createCadreFile(Map<String, Object> cadreFileParam) {
        LOG.info("CadreInfoConsumerHelper create cadreFiles start");
        List<Map<String, Object>> cadreFileParams = new ArrayList<>(1);
        cadreFileParams.add(cadreFileParam);
        List<DynamicObject> cadreFiles = CADRE_FILE_SERVICE.createCadreFile(cadreFileParams);
        if (cadreFiles.size() > 0) {
            LOG.info("CadreInfoConsumerHelper create cadreFiles sortCadreFile start");
            ServiceFactory.getService(CadreFileApplicationService.class).sortCadreFile(cadreFiles);
            LOG.info("CadreInfoConsumerHelper create cadreFiles sortCadreFile end");
        }
        LOG.info("CadreInfoConsumerHelper create cadreFiles end");

    }

    /**
     * Any existing to-dos for the same pid are invalidated first, so after this call the person
     * has only the new to-do from this path. The map must hold a pid whose string form parses as a
     * long, or nothing is invalidated or created.
     */
    public static void createCadreToDo(Map<String, Object> cadreTodoParam) {
        invalidCadreToDo(Long.parseLong(cadreTodoParam.get("pid").toString()));
        LOG.info("CadreInfoConsumerHelper create CadreTodo start");
        List<Map<String, Object>> cadreTodoParams = new ArrayList<>(1);
        cadreTodoParams.add(cadreTodoParam);
        CADRE_TODO_SERVICE.create(cadreTodoParams);
        LOG.info("CadreInfoConsumerHelper create CadreTodo end");
    }

    /**
     * Wraps one pid in a list for the batch invalidation call.
     */
    public static void invalidCadreToDo(Long personPid) {
        LOG.info("CadreInfoConsumerHelper invalidCadreToDo start");
        List<Long> personPids = new ArrayList<>(1);
        personPids.add(personPid);
        CADRE_TODO_SERVICE.invalidTodo(personPids);
        LOG.info("CadreInfoConsumerHelper invalidCadreToDo end");
    }


    /**
     * The map is passed as built by getCadreFileParam. Which existing file gets modified is left
     * to the domain service.
     */
    public static void updateCadreFile(Map<String, Object> cadreFileParam) {
        LOG.info("CadreInfoConsumerHelper update cadreFiles start");
        List<Map<String, Object>> cadreFileParams = new ArrayList<>(1);
        cadreFileParams.add(cadreFileParam);
        CADRE_FILE_SERVICE.modifyCadreFile(cadreFileParams);
        LOG.info("CadreInfoConsumerHelper update cadreFiles end");
    }

    /**
     * Rebuilds the cadre-file parameters from the employee's highest-grade relation, then sets the
     * given manage org and the cadre type before modifying the file. Any exception is logged and
     * swallowed, so callers get no error back. That includes a null relation lookup, which fails
     * inside getCadrePreInfoDTOByEmpp.
     */
    public static void updateCadreFileByEmployeeId(Long employeeId, Long manageOrg) {
        try {
            Map<String, Object> maxGradeEmpposorgrelInfo = getMaxGradeEmppByEmployeeId(employeeId);
            CadreInfoPreDTO cadreOrTodoInfo = CadreInfoConsumerHelper.getCadrePreInfoDTOByEmpp(maxGradeEmpposorgrelInfo);
            // This value is parsed but unused; the DTO already holds the same admin org from
            // getCadrePreInfoDTOByEmpp.
            Long admOrgId = Long.parseLong(maxGradeEmpposorgrelInfo.get("adminorg_id").toString());
            Long cadretypeIdMax = Long.parseLong(maxGradeEmpposorgrelInfo.get("cadretypeId").toString());

            cadreOrTodoInfo.setManageOrg(manageOrg);
            cadreOrTodoInfo.setCadrecategory(cadretypeIdMax);
            Map<String, Object> cadreFileParam = CadreInfoConsumerHelper.getCadreFileParam(cadreOrTodoInfo);
            CadreInfoConsumerHelper.updateCadreFile(cadreFileParam);
        } catch (Exception exp) {
            LOG.error("updateCadreFileByEmployeeId### Exception", exp);
        }
    }

    /**
     * Queries by person pid and reports whether any cadre file came back, regardless of its
     * status.
     */
    public static boolean isHaveCadreFileOrNotByPid(Long personPid) {
        boolean ishave = false;
        DynamicObject cadreFile = getCadreByPersonPid(personPid);
        if (cadreFile != null) {
            ishave = true;
        }
        return ishave;
    }

    /**
     * A plain null check, kept for callers that already hold the file.
     */
    public static boolean isHaveCadreFileOrNotByDO(DynamicObject cadreFile) {
        boolean ishave = false;
        if (cadreFile != null) {
            ishave = true;
        }
        return ishave;
    }

    /**
     * Only business status "1" counts as in effect. A file with a null status throws.
     */
    public static boolean isHaveCadreFileInEffect(DynamicObject cadreFile) {
        boolean ishave = false;
        if (cadreFile != null) {
            String businessstatus = cadreFile.getString("businessstatus");
            if (businessstatus.equals("1")) {
                ishave = true;
            }
        }
        return ishave;
    }

    public static DynamicObject getCadreByPersonPid(Long personPid) {
        DynamicObject cadreFileDO = CADRE_FILE_QUERY_SERVICE.queryCadreFileByPersonPid(personPid);
        return cadreFileDO;
    }

    /**
     * Returns 0L, not null, when the section is missing or empty. For example, {hrpi_person:
     * {boid: 42L}} with "hrpi_person" gives 42, and "hrpi_cmpemp" on that same map gives 0.
     */
    public static Long getPersonInfoId(Map<String, Object> fourDataMap, String personType) {
        Long personId = 0L;
        Map<String, Object> personInfoIds = (Map<String, Object>) fourDataMap.get(personType);
        if (null != personInfoIds && !CollectionUtils.isEmpty(personInfoIds)) {
            personId = (Long) personInfoIds.get("boid");
        }
        return personId;
    }

    /**
     * Builds the to-do parameters as raw ids, unlike getCadreFileParam, which wraps them in
     * DynamicObjects. If either the archive file or the relation is missing, an empty map is
     * returned. Inside the guard, company_id, position_id and job_id must be present, or parsing
     * throws.
     */
    public static Map<String, Object> getCadreTodoParam(CadreInfoPreDTO cadrePreInfo) {
        Map<String, Object> cadreTodoParam = new HashMap<>(16);
        Map<String, Object> empposorgrelInfo = cadrePreInfo.getEmpposorgrelInfo();
        DynamicObject erManFileDO = cadrePreInfo.getErManFile();
        if (erManFileDO != null && empposorgrelInfo != null) {
            cadreTodoParam.put("depemp", cadrePreInfo.getDepempId());

            cadreTodoParam.put("employee", cadrePreInfo.getEmployeeId());
            cadreTodoParam.put("cadrecategory", cadrePreInfo.getCadrecategory());
            cadreTodoParam.put("adminorg", cadrePreInfo.getAdmOrgId());
            Long companyId = Long.parseLong(empposorgrelInfo.get("company_id").toString());
            cadreTodoParam.put("company", companyId);
            Long positionId = Long.parseLong(empposorgrelInfo.get("position_id").toString());
            cadreTodoParam.put("position", positionId);
            Long jobId = Long.parseLong(empposorgrelInfo.get("job_id").toString());
            cadreTodoParam.put("job", jobId);
            cadreTodoParam.put("manageorg", cadrePreInfo.getManageOrg());
            // Org comes from the archive file rather than the relation, read by the dotted
            // property path.
            Long org = erManFileDO.getLong("org.id");
            cadreTodoParam.put("org", org);
            cadreTodoParam.put("person", cadrePreInfo.getPersonId());
            cadreTodoParam.put("pid", cadrePreInfo.getPersonPid());
            DynamicObject employee = erManFileDO.getDynamicObject("employee");
            // Labor relation type and status come from the archive file's employee, not from the
            // relation map.
            Long laborreltypeId = employee.getLong("laborreltype.id");
            cadreTodoParam.put("emprelationtype", laborreltypeId);
            Long laborrelstatusId = employee.getLong("laborrelstatus.id");
            cadreTodoParam.put("laborrelstatus", laborrelstatusId);


        }
        return cadreTodoParam;
    }

    /**
     * Copies fields from an existing cadre file into to-do parameters. Reference fields stay as
     * DynamicObjects rather than ids, and pid is read as a long. A null file gives an empty map.
     */
    public static Map<String, Object> getCadreTodoParamByCardreFile(DynamicObject cadreFile) {
        Map<String, Object> cadreTodoParam = new HashMap<>(16);

        if (cadreFile != null) {
            cadreTodoParam.put("depemp", cadreFile.getDynamicObject("depemp"));
            cadreTodoParam.put("employee", cadreFile.getDynamicObject("employee"));
            cadreTodoParam.put("cadrecategory", cadreFile.getDynamicObject("cadrecategory"));
            cadreTodoParam.put("adminorg", cadreFile.getDynamicObject("adminorg"));
            cadreTodoParam.put("company", cadreFile.getDynamicObject("company"));
            cadreTodoParam.put("position", cadreFile.getDynamicObject("position"));
            cadreTodoParam.put("job", cadreFile.getDynamicObject("job"));
            cadreTodoParam.put("manageorg", cadreFile.getDynamicObject("manageorg"));
            cadreTodoParam.put("org", cadreFile.getDynamicObject("org"));
            cadreTodoParam.put("person", cadreFile.getDynamicObject("person"));
            cadreTodoParam.put("pid", cadreFile.getLong("pid"));
            cadreTodoParam.put("emprelationtype", cadreFile.getDynamicObject("emprelationtype"));
            cadreTodoParam.put("laborrelstatus", cadreFile.getDynamicObject("laborrelstatus"));
        }
        return cadreTodoParam;
    }


    /**
     * Builds the create or modify parameters under the same guard as getCadreTodoParam. Here,
     * though, reference fields are DynamicObjects: employee, org and person are copied from the
     * archive file, and the rest are empty objects holding only an id. Company and manage org use
     * the same admin-org entity type as adminorg.
     */
    public static Map<String, Object> getCadreFileParam(CadreInfoPreDTO cadrePreInfo) {
        Map<String, Object> cadreFileParam = new HashMap<>(16);
        Map<String, Object> empposorgrelInfo = cadrePreInfo.getEmpposorgrelInfo();
        DynamicObject erManFileDO = cadrePreInfo.getErManFile();
        if (erManFileDO != null && empposorgrelInfo != null) {
            // The employee object is used twice: it is stored under "employee" and also supplies
            // the labor relation type and status below. A file without an employee therefore fails
            // further down.
            DynamicObject employee = erManFileDO.getDynamicObject("employee");
            cadreFileParam.put("employee", employee);

            cadreFileParam.put("depemp", getDObyTypeAndId("hrpi_depemp", cadrePreInfo.getDepempId()));
            cadreFileParam.put("cadrecategory", getDObyTypeAndId("hbss_cadrecategory", cadrePreInfo.getCadrecategory()));
            cadreFileParam.put("adminorg", getDObyTypeAndId("haos_adminorghr", cadrePreInfo.getAdmOrgId()));
            Long companyId = Long.parseLong(empposorgrelInfo.get("company_id").toString());
            cadreFileParam.put("company", getDObyTypeAndId("haos_adminorghr", companyId));
            Long positionId = Long.parseLong(empposorgrelInfo.get("position_id").toString());
            cadreFileParam.put("position", getDObyTypeAndId("hbpm_positionhr", positionId));
            Long jobId = Long.parseLong(empposorgrelInfo.get("job_id").toString());
            cadreFileParam.put("job", getDObyTypeAndId("hbjm_jobhr", jobId));

            cadreFileParam.put("manageorg", getDObyTypeAndId("haos_adminorghr", cadrePreInfo.getManageOrg()));
            cadreFileParam.put("org", erManFileDO.getDynamicObject("org"));
            cadreFileParam.put("person", erManFileDO.getDynamicObject("person"));

            cadreFileParam.put("pid", cadrePreInfo.getPersonPid());
            DynamicObject laborreltypeDO = employee.getDynamicObject("laborreltype");
            cadreFileParam.put("emprelationtype", laborreltypeDO);
            DynamicObject laborrelstatusDO = employee.getDynamicObject("laborrelstatus");
            cadreFileParam.put("laborrelstatus", laborrelstatusDO);
        }
        return cadreFileParam;
    }

    /**
     * Creates an unsaved, empty object of the given entity type with only its id set, so it serves
     * as a reference by id. A null id is stored as given.
     */
    private static DynamicObject getDObyTypeAndId(String type, Long id) {
        DynamicObject typeDO = HRBaseServiceHelper.create(type).generateEmptyDynamicObject();
        typeDO.set("id", id);
        return typeDO;
    }

    /**
     * Defaults to true. Only a value whose string form is "0" turns it off, so both the string "0"
     * and the integer 0 give false. A missing key, "1" or "false" all leave it true.
     */
    public static boolean isChangeCadreInfo(Map<String, Object> msgContent) {
        boolean isChangeCadreInfoOrNot = true;
        LOG.info("CadreInfoConsumerHelper-msgContent.isChangeCadreInfo is :{}", msgContent.get("isChangeCadreInfo"));
        if (msgContent.get("isChangeCadreInfo") != null) {
            String isChangeCadreInfoMsg = String.valueOf(msgContent.get("isChangeCadreInfo"));
            if (isChangeCadreInfoMsg.equals("0")) {
                isChangeCadreInfoOrNot = false;
            }
        }
        return isChangeCadreInfoOrNot;
    }

}
