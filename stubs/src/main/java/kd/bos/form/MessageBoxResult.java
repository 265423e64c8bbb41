// Stand-in for the platform's confirmation answers.
package kd.bos.form;

public enum MessageBoxResult {
    None, Yes, No, Cancel, OK;

    public int getValue() {
        return ordinal();
    }
}
