/*
 * Lists cadre file quit types with system-preset entries first, then the newest by creation time.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;

public class CadreFileQuitTypeListPluin extends QueryListPlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        e.setOrderBy("issyspreset desc,createtime desc");
    }
}
