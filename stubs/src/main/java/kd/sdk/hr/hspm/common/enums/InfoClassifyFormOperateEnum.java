// Stand-in for the HR SDK's operations of info-classify forms (save, update, delete), by operation key.
package kd.sdk.hr.hspm.common.enums;

public enum InfoClassifyFormOperateEnum {
    SAVE("do_save"),
    UPDATE("update"),
    DELETE("do_delete");

    private final String operateKey;

    InfoClassifyFormOperateEnum(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public static InfoClassifyFormOperateEnum getInfoClassifyListOperateEnumByOperateKey(String operateKey) {
        for (InfoClassifyFormOperateEnum value : values()) {
            if (value.operateKey.equals(operateKey)) {
                return value;
            }
        }
        return null;
    }
}
