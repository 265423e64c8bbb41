// Stand-in for the platform's vector icon designer bean.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class VectorAp extends ControlAp<Object> {
}
