// Stand-in for the HR platform's base op plug-in: adds nothing the project relies on to the platform's op plug-in.
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public class HRDataBaseOp extends AbstractOperationServicePlugIn {
}
