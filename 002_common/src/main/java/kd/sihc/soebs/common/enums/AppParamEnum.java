/*
 * Lists three application-parameter entries, each with an ordinal index, a lookup key, a localized
 * description, an app id and a form id. Callers resolve an entry from its key with valueByKey and
 * then read its fields through the getters.
 */
package kd.sihc.soebs.common.enums;

import java.util.Arrays;
import java.util.Optional;

import kd.bos.base.utils.msg.MultiLangEnumBridge;

public enum AppParamEnum {
    COMMON(0, "common", new MultiLangEnumBridge("公共参数", "AppParamEnum_0", "hr-hpfs-common"), "1XL6VIDTDRXN", "hpfs_appconfig"),
    HOM(1, "hom", new MultiLangEnumBridge("玩美入职", "AppParamEnum_1", "hr-hpfs-common"), "1WXB5G9/BL46", "hom_appconfig"),
    PERSON(2, "personinfo", new MultiLangEnumBridge("人员信息", "AppParamEnum_4", "hr-hpfs-common"), "1WXBPN7+OHJZ", "hpfs_personinfo");
    private final int index;
    private final String key;
    private final MultiLangEnumBridge desc;
    private final String appId;
    private final String formId;


    AppParamEnum(int index, String key, MultiLangEnumBridge desc, String appId, String formId) {
        this.index = index;
        this.key = key;
        this.desc = desc;
        this.appId = appId;
        this.formId = formId;
    }


    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    /**
     * Resolves the text through the bridge on every call; the enum stores only the bridge, not the
     * resulting string.
     */
    public String getDesc() {
        return desc.loadKDString();
    }

    public String getAppId() {
        return appId;
    }

    public String getFormId() {
        return formId;
    }

    /**
     * Matches with case-sensitive equals and returns null when nothing matches, e.g. "hom" gives
     * HOM but "HOM" gives null; a null key throws NullPointerException because equals is called on
     * it.
     */
    public static AppParamEnum valueByKey(String key) {
        Optional<AppParamEnum> first = Arrays.stream(values()).filter(appParamEnum -> key.equals(appParamEnum.getKey())).findFirst();
        return first.orElse(null);
    }
}
