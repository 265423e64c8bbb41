// Stand-in for the platform's picture field control.
package kd.bos.form.field;

public class PictureEdit extends FieldEdit {

    public PictureEdit() {
    }

    public PictureEdit(String key) {
        super(key);
    }
}
