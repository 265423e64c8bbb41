// Stand-in for the platform's form view interface.
package kd.bos.form;

public interface IFormView {

    IFormView getParentView();

    FormShowParameter getFormShowParameter();
}
