/*
 * Deletes periods: a validator added at registration turns each entity-to-message entry from the
 * period validation helper into an error on that entity, and at the end of the operation
 * transaction the entities are passed to the period helper for deletion.
 */
package kd.epm.epdm.opplugin.period;

import java.util.LinkedHashMap;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.epm.epdm.business.period.PeriodHelper;
import kd.epm.epdm.business.period.PeriodOpValidateHelper;

public class PeriodDeleteOp extends AbstractOperationServicePlugIn {
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.getValidators().add(new AbstractValidator() {
			@Override
			public void validate() {
				// Passing this validator lets the helper read the entities under check; the
				// LinkedHashMap keeps its entries in the order the helper added them.
				LinkedHashMap<ExtendedDataEntity, String> errorMsgs = PeriodOpValidateHelper.get().deleteValidate(this);
				errorMsgs.entrySet().forEach(errorMsg->{
					addErrorMessage(errorMsg.getKey(),errorMsg.getValue() );
				});
			}
		});
		}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		super.endOperationTransaction(e);
		// Deletion happens in the operation's transaction, for the periods that passed every validator.
		//删除未被校验拦截的期间
		PeriodHelper.get().deletePeroid(e.getDataEntities());
	}
}
