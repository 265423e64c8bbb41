// Stand-in for the HR platform's person F7 list with the admin-org tree: the org tree template for person pickers.
package kd.hr.hbp.formplugin.web.query;

import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate;

public class HRPersonF7AdminOrgTreeListNewPlugin extends AdminOrgTreeListTemplate {

    public HRPersonF7AdminOrgTreeListNewPlugin(OrgTreeModel orgTreeModel) {
        super(orgTreeModel);
    }
}
