// Stand-in for the HR platform's base validator: adds nothing the project relies on to the platform's validator.
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public class HRDataBaseValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
