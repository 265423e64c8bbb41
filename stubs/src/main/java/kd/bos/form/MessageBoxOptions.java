// Stand-in for the platform's confirmation button sets.
package kd.bos.form;

public enum MessageBoxOptions {
    None, OK, OKCancel, YesNo, YesNoCancel, Toast
}
