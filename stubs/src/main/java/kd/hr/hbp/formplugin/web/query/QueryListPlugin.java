// Stand-in for the HR platform's query list plug-in base.
package kd.hr.hbp.formplugin.web.query;

import kd.bos.list.plugin.AbstractListPlugin;

public class QueryListPlugin extends AbstractListPlugin {
}
