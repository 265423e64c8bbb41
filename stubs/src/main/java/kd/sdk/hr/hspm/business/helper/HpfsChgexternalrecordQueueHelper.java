// Stand-in for the HR SDK's change-record queue to the personnel-file change log (hpfs): records built from the rows written, sent to the host's record.
package kd.sdk.hr.hspm.business.helper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.sdk.hr.hspm.common.dto.HpfsChgexternalrecordQueueDto;
import kd.sdk.hr.hspm.common.enums.PereduexpinfoFieldEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import standin.Recorder;
import standin.Values;

public class HpfsChgexternalrecordQueueHelper {

    private static final String INSERT = "insert";
    private static final String UPDATE = "update";
    private static final String DELETE = "delete";

    public static void sendCustomerHisNonLineMsgBySavePereduexpinfo(long personId, Map<String, DynamicObjectCollection> paramMap,
            DynamicObjectCollection pereduexpcertDyCollection, HrpiServiceOperateResult operateResult) {
        List<Long> ids = operateResult.getDataMapForIds();
        Long savedId = ids.isEmpty() ? null : ids.get(0);
        HpfsChgexternalrecordQueueDto dto = new HpfsChgexternalrecordQueueDto(personId, "hspm_pereduexpinfo");
        String pereduexp = PereduexpinfoFieldEnum.HRPI_PEREDUEXP.getFormKey();
        DynamicObjectCollection pereduexpRows = paramMap.get(pereduexp);
        if (pereduexpRows != null) {
            for (DynamicObject row : pereduexpRows) {
                boolean inserted = savedId != null && savedId == Values.toLong(row.getPkValue());
                addRecord(dto, pereduexp, row, inserted ? INSERT : UPDATE);
            }
        }
        for (DynamicObject row : pereduexpcertDyCollection) {
            addRecord(dto, PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey(), row, INSERT);
        }
        send(dto);
    }

    public static HpfsChgexternalrecordQueueDto createBatchHisNonLineInsertOrUpdateMsg(long personId,
            Map<String, DynamicObjectCollection> paramMap, HrpiServiceOperateResult operateResult, String formKey) {
        HpfsChgexternalrecordQueueDto dto = new HpfsChgexternalrecordQueueDto(personId, formKey);
        if (operateResult.isSuccess()) {
            for (Map.Entry<String, DynamicObjectCollection> entity : new TreeMap<>(paramMap).entrySet()) {
                for (DynamicObject row : entity.getValue()) {
                    addRecord(dto, entity.getKey(), row, Values.toLong(row.get("boid")) == 0L ? INSERT : UPDATE);
                }
            }
        }
        return dto;
    }

    public static Map<Long, HpfsChgexternalrecordQueueDto> createBatchHisNonLineDeleteMsg(DynamicObject[] dbDyArr,
            String entityKey, String formKey) {
        return byPerson(dbDyArr, entityKey, formKey, DELETE);
    }

    public static void sendBatchHisNonLineInsertMsg(DynamicObject[] dataEntities, String sourceKey, String formKey) {
        for (HpfsChgexternalrecordQueueDto dto : byPerson(dataEntities, sourceKey, formKey, INSERT).values()) {
            send(dto);
        }
    }

    public static void mergeRecordAndSend(Map<Long, HpfsChgexternalrecordQueueDto> records,
            Map<Long, HpfsChgexternalrecordQueueDto> otherRecords) {
        Map<Long, HpfsChgexternalrecordQueueDto> merged = new LinkedHashMap<>();
        for (Map<Long, HpfsChgexternalrecordQueueDto> part : Arrays.asList(records, otherRecords)) {
            for (HpfsChgexternalrecordQueueDto dto : part.values()) {
                merged.computeIfAbsent(dto.getPersonId(), personId -> new HpfsChgexternalrecordQueueDto(personId, dto.getFormKey()))
                        .getRecords().addAll(dto.getRecords());
            }
        }
        for (HpfsChgexternalrecordQueueDto dto : merged.values()) {
            send(dto);
        }
    }

    private static Map<Long, HpfsChgexternalrecordQueueDto> byPerson(DynamicObject[] rows, String entityKey, String formKey,
            String operate) {
        Map<Long, HpfsChgexternalrecordQueueDto> dtos = new LinkedHashMap<>();
        for (DynamicObject row : rows) {
            long personId = Values.toLong(row.get("person"));
            addRecord(dtos.computeIfAbsent(personId, id -> new HpfsChgexternalrecordQueueDto(id, formKey)), entityKey, row, operate);
        }
        return dtos;
    }

    private static void addRecord(HpfsChgexternalrecordQueueDto dto, String entityKey, DynamicObject row, String operate) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("entity", entityKey);
        record.put("operate", operate);
        record.put("id", Values.refId(row.getPkValue()));
        record.put("boid", Values.refId(row.get("boid")));
        dto.getRecords().add(record);
    }

    private static void send(HpfsChgexternalrecordQueueDto dto) {
        if (!dto.getRecords().isEmpty()) {
            Recorder.record("hpfs change record", dto);
        }
    }
}
