/*
 * Defines four to-do operation states keyed by the string codes "1" to "4", each carrying a
 * localized name, and turns a stored code back into that name through getNameByCode.
 */
package kd.sihc.soebs.common.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.common.entity.MultiLangEnumBridge;

public enum CadreTodoListOperateStatus {

    WAIT("1", new MultiLangEnumBridge("待处理", "CadreTodoListOperateStatus_0", "sihc-soebs-common")),

    FINISH("2", new MultiLangEnumBridge("已完成", "CadreTodoListOperateStatus_1", "sihc-soebs-common")),

    IGNORE("3", new MultiLangEnumBridge("已忽略", "CadreTodoListOperateStatus_2", "sihc-soebs-common")),

    INVALID("4", new MultiLangEnumBridge("已失效", "CadreTodoListOperateStatus_3", "sihc-soebs-common")),

    ;

    private final String code;

    private final MultiLangEnumBridge multiLangEnumBridge;

    public String getCode() {
        return code;
    }

    CadreTodoListOperateStatus(String code, MultiLangEnumBridge multiLangEnumBridge) {
        this.code = code;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    /**
     * Compares with HRStringUtils.equals and throws a RuntimeException with "no status" when no
     * code matches, so an unknown code such as "5" fails instead of yielding null.
     */
    public static String getNameByCode(String code) {
        return Arrays.stream(CadreTodoListOperateStatus.values())
                .filter(status -> HRStringUtils.equals(code, status.code))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("no status"))
                .multiLangEnumBridge.loadKDString();
    }

}
