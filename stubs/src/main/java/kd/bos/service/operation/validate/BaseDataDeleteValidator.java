// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.service.operation.validate;

import kd.bos.entity.validate.AbstractValidator;

/** The platform's standard delete validator; here it refuses nothing. */
public class BaseDataDeleteValidator extends AbstractValidator {
    @Override
    public void validate() {
    }
}
