/*
 * Keeps a description, resource id and system type, and resolves localized text through
 * ResManager.loadKDString on each loadKDString call, with no format arguments and nothing cached.
 */
package kd.sihc.soebs.common.entity;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言文本
 */
public class MultiLangEnumBridge {

    private final String description;

    private final String resourceID;

    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType, new Object[0]);
    }
}
