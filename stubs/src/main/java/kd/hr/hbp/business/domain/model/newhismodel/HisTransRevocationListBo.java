// Stand-in for the HR history model's revocation of a business event.
package kd.hr.hbp.business.domain.model.newhismodel;

import java.util.List;

/**
 * The event group app id is stored without a getter, so nothing reads it.
 */
public class HisTransRevocationListBo {

    private Long eventId;
    private String resisterEventGroupAppId;
    private List<HisTransRevocationBo> listHisTransRevocationBo;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setResisterEventGroupAppId(String resisterEventGroupAppId) {
        this.resisterEventGroupAppId = resisterEventGroupAppId;
    }

    public List<HisTransRevocationBo> getListHisTransRevocationBo() {
        return listHisTransRevocationBo;
    }

    public void setListHisTransRevocationBo(List<HisTransRevocationBo> listHisTransRevocationBo) {
        this.listHisTransRevocationBo = listHisTransRevocationBo;
    }
}
