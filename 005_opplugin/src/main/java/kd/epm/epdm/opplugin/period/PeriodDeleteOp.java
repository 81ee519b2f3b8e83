package kd.epm.epdm.opplugin.period;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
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
				// Each key is an entity the helper refuses to delete, and its message is shown
				// against that row.
				LinkedHashMap<ExtendedDataEntity, String> errorMsgs = PeriodOpValidateHelper.get().deleteValidate(this);
				// Rejected entities are tracked by primary key, so the filter below skips every
				// entity with that key.
				Set<Object> noDelIds = new HashSet<>(errorMsgs.size());
				errorMsgs.entrySet().forEach(errorMsg->{
					addErrorMessage(errorMsg.getKey(),errorMsg.getValue() );
					noDelIds.add(errorMsg.getKey().getDataEntity().getPkValue());
				});
				ExtendedDataEntity[] entities = this.getDataEntities();
				// Deletion happens here, during validation. If every entity is rejected, an empty
				// array is passed.
				List<DynamicObject> dyns = Arrays.stream(entities).filter(e->!noDelIds.contains(e.getDataEntity().getPkValue()))
						.map(e1->e1.getDataEntity()).collect(Collectors.toList());
				//删除未被校验拦截的期间
				PeriodHelper.get().deletePeroid(dyns.toArray(new DynamicObject[dyns.size()]));
			}
		});
		}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		super.endOperationTransaction(e);
	}
}
