/*
 * Adds a validator to the disable operation for account-organization records.
 * AccountOrgOpValidateHelper's disableValidate receives the validator itself and returns failing
 * entities mapped to messages. Each message is added against its own entity, and an empty map lets
 * every record through.
 */
package kd.epm.epdm.opplugin.accountorg;

import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.epm.epdm.business.accountorg.AccountOrgOpValidateHelper;

public class AccountOrgDisableOp extends AbstractOperationServicePlugIn {

    /**
     * 添加操作校验器
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new AbstractValidator() {
            @Override
            public void validate() {
                Map<ExtendedDataEntity, String> errorMsgs = AccountOrgOpValidateHelper.get().disableValidate(this);
                errorMsgs.entrySet().forEach(errorMsg -> addErrorMessage(errorMsg.getKey(),errorMsg.getValue()));
            }
        });
    }
}
