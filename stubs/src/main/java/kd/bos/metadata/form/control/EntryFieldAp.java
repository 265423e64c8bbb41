// Stand-in for the platform's entry column designer bean.
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {
}
