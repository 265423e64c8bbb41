// Stand-in for the HR platform's list plug-in base (HRDynamicListBasePlugin).
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRDynamicListBasePlugin extends AbstractListPlugin {
}
