// Stand-in for the platform's form metadata cache: a form's configuration; a bill form edits the entity of its own number.
package kd.bos.form;

public class FormMetadataCache {

    public static FormConfig getFormConfig(String formId) {
        return new FormConfig(formId);
    }
}
