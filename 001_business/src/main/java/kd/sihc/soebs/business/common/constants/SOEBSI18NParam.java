/*
 * Holds a description, resource id and system type, and turns them into a localized string through
 * ResManager each time loadKDString is called.
 */
package kd.sihc.soebs.business.common.constants;

import kd.bos.dataentity.resource.ResManager;

/**
 * @destion: 国际化参数类
 *
 */
public class SOEBSI18NParam {
    private String description;
    private String resourceID;
    private String systemType;

    public SOEBSI18NParam() {
    }

    public SOEBSI18NParam(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String loadKDString() {
        // The text is resolved at call time, so a description changed through setDescription shows
        // in the next result; an empty argument array supplies no placeholder values.
        return ResManager.loadKDString(this.getDescription(), this.getResourceID(), this.getSystemType(), new Object[0]);
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResourceID() {
        return this.resourceID;
    }

    public String getSystemType() {
        return this.systemType;
    }
}
