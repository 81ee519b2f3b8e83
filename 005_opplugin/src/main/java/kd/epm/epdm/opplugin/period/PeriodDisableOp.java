/*
 * Checks periods before they are disabled by adding a validator that reports each
 * entity-to-message entry from the period validation helper as an error on that entity.
 */
package kd.epm.epdm.opplugin.period;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.epm.epdm.business.period.PeriodOpValidateHelper;

public class PeriodDisableOp extends AbstractOperationServicePlugIn {
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.getValidators().add(new AbstractValidator() {
			@Override
			public void validate() {
				 // This plug-in adds only this check and has no disable step of its own.
				 PeriodOpValidateHelper.get().disableValidate(this).entrySet().forEach(errorMsg->{
					 addErrorMessage(errorMsg.getKey(), errorMsg.getValue());
				 });
				 
			}
		});
	}
	
}
