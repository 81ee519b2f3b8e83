/*
 * Saves periods in two stages. A validator fills in each period's year as the entities are handed
 * to it, then checks them and records per-entity errors from the period validation helper. At the
 * end of the operation transaction, the entities are saved through the period helper.
 */
package kd.epm.epdm.opplugin.period;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.epm.epdm.business.period.PeriodHelper;
import kd.epm.epdm.business.period.PeriodOpValidateHelper;

public class PeriodSaveOp extends AbstractOperationServicePlugIn {
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		AbstractValidator validator = new AbstractValidator() {
			@Override
			public void setDataEntities(ExtendedDataEntity[] dataEntities) {
				// Because the year is filled in when the entities arrive, saveValidate later sees
				// periods that already carry their year.
				super.setDataEntities(dataEntities);
				//填充期间的年份信息
				PeriodOpValidateHelper.get().fillPeriodYear(dataEntities);
			}
			@Override
			public void validate() {
				//保存校验
				PeriodOpValidateHelper.get().saveValidate(this).entrySet().forEach(errorMsg->{
					addErrorMessage(errorMsg.getKey(), errorMsg.getValue() );
				});
			}
		};
		e.addValidator(validator);
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		// The save runs after the base end-of-transaction handling, on the entities the operation
		// passes in.
		super.endOperationTransaction(e);
		//保存期间数据
		PeriodHelper.get().save(e.getDataEntities());
	}
	
}
