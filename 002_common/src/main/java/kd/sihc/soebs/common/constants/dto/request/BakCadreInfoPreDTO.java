/*
 * Mutable carrier of values gathered before a cadre file record is processed: two Long ids, two
 * DynamicObject entities and two strings, each null until set.
 */
package kd.sihc.soebs.common.constants.dto.request;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 后备干部档案预处理信息
 */
public class BakCadreInfoPreDTO {

    private Long cmpempId;

    /**
     * Entities are held by reference, so edits made through the getter change the same object the
     * setter received.
     */
    private DynamicObject empposorgrelInfo;

    private DynamicObject bakCadreFile;

    private String eventsource;

    private String appointinfo;

    /**
     * A Long wrapper, so an unset value is null and unboxing it to long throws a
     * NullPointerException.
     */
    private Long quittype;

    public Long getCmpempId() {
        return cmpempId;
    }

    public void setCmpempId(Long cmpempId) {
        this.cmpempId = cmpempId;
    }

    public DynamicObject getEmpposorgrelInfo() {
        return empposorgrelInfo;
    }

    public void setEmpposorgrelInfo(DynamicObject empposorgrelInfo) {
        this.empposorgrelInfo = empposorgrelInfo;
    }

    public DynamicObject getBakCadreFile() {
        return bakCadreFile;
    }

    public void setBakCadreFile(DynamicObject bakCadreFile) {
        this.bakCadreFile = bakCadreFile;
    }

    public String getEventsource() {
        return eventsource;
    }

    public void setEventsource(String eventsource) {
        this.eventsource = eventsource;
    }

    public String getAppointinfo() {
        return appointinfo;
    }

    public void setAppointinfo(String appointinfo) {
        this.appointinfo = appointinfo;
    }

    public Long getQuittype() {
        return quittype;
    }

    public void setQuittype(Long quittype) {
        this.quittype = quittype;
    }
}
