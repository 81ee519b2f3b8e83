/*
 * Adds a validator to the delete operation for account-organization records.
 * AccountOrgOpValidateHelper's deleteValidate receives the validator itself and returns failing
 * entities mapped to messages. Each message is reported against its own entity, and an empty map
 * adds no errors.
 */
package kd.epm.epdm.opplugin.accountorg;

import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.epm.epdm.business.accountorg.AccountOrgOpValidateHelper;

public class AccountOrgDeleteOp extends AbstractOperationServicePlugIn {

    /**
     * 添加操作校验器
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new AbstractValidator() {
            @Override
            public void validate() {
                Map<ExtendedDataEntity, String> errorMsgs = AccountOrgOpValidateHelper.get().deleteValidate(this);
                errorMsgs.entrySet().forEach(errorMsg -> addErrorMessage(errorMsg.getKey(),errorMsg.getValue()));
            }
        });
    }
}
