/*
 * Builds target bills from a source bill according to mapping rules. mapRelHandle walks the target
 * rules grouped by target form and picks one of two handlers per group, depending on whether any
 * rule there has the entry-to-bill map type. The handler runs each rule through
 * IMapRelHandleExecution, then every produced object gets a coded bill number and is returned
 * paired with its form id. samePropertyHandle and commonPropertyHandle separately copy like-named
 * fields and fill the standard bill fields.
 */
package kd.sihc.soebs.business.domain.service.impl.maprel;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.id.ID;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.sihc.soebs.business.domain.service.maprel.IMapRelHandleDomainService;
import kd.sihc.soebs.business.domain.service.maprel.IMapRelQueryDomainService;
import kd.sihc.soebs.business.domain.service.maprel.strategy.IMapRelHandleExecution;
import kd.sihc.soebs.business.domain.util.TripleFunction;
import kd.sihc.soebs.common.constants.dto.request.MapRelHandleReqDTO;
import kd.sihc.soebs.common.constants.dto.response.MapRelHandleResVal;
import kd.sihc.soebs.common.enums.maprel.FldMapTypeEnum;
import kd.sihc.soebs.common.enums.maprel.IgnorePropertyEnum;
import kd.sihc.soebs.common.enums.maprel.MapTypeEnum;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;

public class MapRelHandleDomainServiceImpl implements IMapRelHandleDomainService {

    private static final IMapRelQueryDomainService mapRelQueryDomainService = new MapRelQueryDomainServiceImpl();

    private static final String SUFFIX_ID = "_id";
    private static final String POS_TYPE = "postype";

    /**
     * The HANDLE_MAP field initializer runs before this body even though it is declared below, so
     * the map exists here; the keys true and false cover both results of the check in
     * mapRelHandle.
     */
    public MapRelHandleDomainServiceImpl() {
        HANDLE_MAP.put(true,  this::entry2BillExistsHandle);
        HANDLE_MAP.put(false,  this::entry2BillNotExistsHandle);
    }

    private final Map<Boolean, TripleFunction<DynamicObject, List<DynamicObject>, List<DynamicObject>, List<DynamicObject>>> HANDLE_MAP =
        Maps.newHashMapWithExpectedSize(0);


    @Override
    public MapRelHandleResVal mapRelHandle(DynamicObject srcFormObj, List<DynamicObject> mapRelFldList,
        Map<String, List<DynamicObject>> mapRelTgtMap) {

        List<Pair<String, List<DynamicObject>>> pairList = Lists.newArrayListWithExpectedSize(10);
        mapRelTgtMap.forEach((kTgtFormId, vMapRelTgtList) -> {
            boolean isEntry2BillExists = vMapRelTgtList
                .stream()
                .anyMatch(
                    mapRelTgt -> MapTypeEnum.ENTRY_2_BILL.getCode().equals(mapRelTgt.getString("maptype")));

            // Example: a group containing one entry-to-bill rule goes to entry2BillExistsHandle
            // and may yield several objects, while a group without one goes to
            // entry2BillNotExistsHandle and yields exactly one.
            List<DynamicObject> tgtFormObjList =  HANDLE_MAP.get(isEntry2BillExists).apply(srcFormObj, vMapRelTgtList, mapRelFldList);
            // The coding rule of each object's own entity type is evaluated against the already
            // filled object, so numbering has to follow the handler.
            tgtFormObjList.forEach(tgtFormObj -> tgtFormObj.set("billno",
                CodeRuleServiceHelper.getNumber(tgtFormObj.getDynamicObjectType().getName(), tgtFormObj, null)));
            pairList.add(Pair.of(kTgtFormId, tgtFormObjList));
        });
        return new MapRelHandleResVal(pairList);
    }


    @Override
    public List<DynamicObject> samePropertyHandle(DynamicObject srcFormObj, DynamicObject tgtFormObj,
        List<DynamicObject> mapRelFldList) {

        // Copies by name each source property that srcTgtPropertyFilterHandle accepts; the
        // returned list drops the ignore-mapping field rules and keeps those still to be handled.
        List<String> propertyNameList = srcFormObj.getDynamicObjectType().getProperties()
            .stream()
            .filter(prop -> srcTgtPropertyFilterHandle(prop, tgtFormObj, mapRelFldList))
            .map(IDataEntityProperty::getName).collect(Collectors.toList());

        propertyNameList.forEach(property -> tgtFormObj.set(property, srcFormObj.get(property)));
        // 过滤后面 复杂映射复杂处理

        return mapRelFldList.stream().filter(mapRelFld -> !FldMapTypeEnum.IGNORE_MAPPING.getCode().equals(mapRelFld.getString("fldmaptype")))
            .collect(Collectors.toList());
    }

    @Override
    public void commonPropertyHandle(DynamicObject tgtFormObj) {
        // Each call generates a fresh id, replacing any earlier one, and one Date instance makes
        // create and modify time equal while the audit date is cleared.
        tgtFormObj.set("id", ID.genLongId());
        tgtFormObj.set("billstatus", "A");
        tgtFormObj.set("creator", 0L);
        tgtFormObj.set("modifier", 0L);
        tgtFormObj.set("auditor", 0L);

        Date date = new Date();
        tgtFormObj.set("createtime", date);
        tgtFormObj.set("modifytime", date);
        tgtFormObj.set("auditdate",null);
    }

    /**
     * 异页签转换成单据
     */
    private List<DynamicObject> entry2BillExistsHandle(DynamicObject srcFormObj, List<DynamicObject> vMapRelTgtList, List<DynamicObject> mapRelFldList) {
        // Carries the list produced by one rule into the next; it starts as null, so the first
        // request is built with a null target list.
        AtomicReference<List<DynamicObject>> tgtFormObjList = new AtomicReference<>();
        // Rules run in descending order of their maptype string, and each request is built from
        // the previous rule's result; only the list returned by the last rule is kept.
        vMapRelTgtList.stream()
            .sorted(Comparator.comparing(vMapRelTgt -> vMapRelTgt.getString("maptype"), Comparator.reverseOrder())).forEach(vMapRelTgt -> {
                List<DynamicObject> filterMapRelFldList = getFilterRelFldList(mapRelFldList, vMapRelTgt);
                final MapRelHandleReqDTO dto =
                    new MapRelHandleReqDTO(vMapRelTgt, filterMapRelFldList, srcFormObj, tgtFormObjList.get());
                tgtFormObjList.set(IMapRelHandleExecution.handleExecution(dto));
        });
        return tgtFormObjList.get();
    }


    /**
     *  单据转换成异页签
     */
    private List<DynamicObject> entry2BillNotExistsHandle(DynamicObject srcFormObj, List<DynamicObject> vMapRelTgtList, List<DynamicObject> mapRelFldList) {
        // Every rule in a group shares one target form, so the first rule's tgtform is used; an
        // empty list would make get(0) throw.
        String tgtForm = vMapRelTgtList.get(0).getString("tgtform");
        DynamicObject tgtFormObj = mapRelQueryDomainService.generateTgtFormDynamicObject(tgtForm);
        // Rules run in ascending maptype order against the same single object, which each
        // execution fills in place; their return values are not used.
        vMapRelTgtList
            .stream().sorted(Comparator.comparing(vMapRelTgt -> vMapRelTgt.getString("maptype")))
            .forEach(vMapRelTgt -> {
                List<DynamicObject> filterMapRelFldList = getFilterRelFldList(mapRelFldList, vMapRelTgt);
                IMapRelHandleExecution.handleExecution(new MapRelHandleReqDTO(vMapRelTgt, filterMapRelFldList, srcFormObj,
                    Collections.singletonList(tgtFormObj)));
        });
        return Collections.singletonList(tgtFormObj);
    }

    /**
     * 源表单属性和目标表单属性过滤处理
     */
    private boolean srcTgtPropertyFilterHandle(IDataEntityProperty prop, DynamicObject tgtFormObj, List<DynamicObject> mapRelFldList) {
        // A property passes only if all five checks hold: it has a type, its name does not end in
        // "_id", it is no IgnorePropertyEnum code, no ignore-mapping rule names it as srcfld, and
        // the target has a same-named, same-typed property other than postype. Example: "org_id"
        // fails on the suffix alone.
        boolean nonNull = Objects.nonNull(prop.getPropertyType());

        boolean isNotEndWithId = !prop.getName().endsWith(SUFFIX_ID);
        boolean isNotIgnoreEnum = Arrays.stream(IgnorePropertyEnum.values()).noneMatch(code -> code.getCode().equals(prop.getName()));
        boolean isNotIgnoreProp = mapRelFldList.stream()
            .filter(mapRelFld -> FldMapTypeEnum.IGNORE_MAPPING.getCode().equals(mapRelFld.getString("fldmaptype")))
            .noneMatch(mapRelFld -> mapRelFld.getString("srcfld").equals(prop.getName()));
        boolean isSameProp = tgtFormObj.getDynamicObjectType().getProperties().stream()
            .filter(tgtProp -> !POS_TYPE.equals(tgtProp.getName())) // 岗职信息
            .filter(tgtProp -> Objects.nonNull(tgtProp.getPropertyType()))
            .anyMatch(tgtProp -> prop.getName().equals(tgtProp.getName()) && prop.getPropertyType().equals(tgtProp.getPropertyType()));
        return nonNull && isNotEndWithId && isNotIgnoreEnum && isNotIgnoreProp && isSameProp;
    }



    @NotNull
    private static List<DynamicObject> getFilterRelFldList(List<DynamicObject> mapRelFldList, DynamicObject mapRelTgt) {
        return mapRelFldList.stream().filter(
            mapRelFld -> mapRelTgt.getLong("id") == mapRelFld.getLong("mapreltgt"))
                                               .collect(Collectors.toList());
    }
}
