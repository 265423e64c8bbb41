// Stand-in for the HR SDK's card extension points: customers' extension plug-ins may change a card or the side
// bar here; none is installed, so each point leaves what it is given as it is.
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card;

import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;

public class CardExtCommon {

    public void modifyDiffMap(CardBindDataDTO dto) {
    }

    public void prefixHandleModify(CardBindDataDTO dto) {
    }

    /** Whether the label is not to be made: as the card plug-in decided. */
    public boolean createLabelModify(CardBindDataDTO dto) {
        return dto.isCreateFlag();
    }

    public boolean changeLabelValueModify(CardBindDataDTO dto) {
        return dto.isCreateFlag();
    }

    public void changeLabelStyleModify(CardBindDataDTO dto) {
    }

    public void reSetSideBarData(SideBarDataDTO dto) {
    }
}
