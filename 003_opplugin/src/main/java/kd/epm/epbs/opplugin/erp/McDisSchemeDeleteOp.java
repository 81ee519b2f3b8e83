/*
 * Handles deleting schemes. Before the operation it relaxes the standard base data reference check
 * for detail rows and adds its own delete validator. Once the delete transaction ends, it removes
 * every epbs_mc_scheme_detail row whose scheme points at a deleted record.
 */
package kd.epm.epbs.opplugin.erp;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.validate.BaseDataDeleteValidator;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.epm.epbs.opplugin.erp.validator.McDisSchemeDeleteValidator;

public class McDisSchemeDeleteOp extends AbstractOperationServicePlugIn {


    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        List<AbstractValidator> validators = e.getValidators();
        // 跳过正在使用的校验提示
        for (AbstractValidator validator : validators){
            // Only the platform's base data delete validator gets this option. It names
            // epbs_mc_scheme_detail as an entity whose references do not block the delete, since
            // those rows are removed in endOperationTransaction.
            if(validator instanceof BaseDataDeleteValidator){
                OperateOption option = validator.getOption();
                option.setVariableValue("ignorerefentityids", "epbs_mc_scheme_detail");
            }
        }
        e.addValidator(new McDisSchemeDeleteValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        // 删除方案下的明细
        DynamicObject[] dataEntities = e.getDataEntities();
        Set<Long> schemeIds = Arrays.stream(dataEntities).map(o -> o.getLong("id")).collect(Collectors.toSet());
        // Ids go through a set, so duplicates collapse, and the delete runs only when at least one
        // id was collected.
        if(!schemeIds.isEmpty()){
            DeleteServiceHelper.delete("epbs_mc_scheme_detail",
                    new QFilter("scheme", "in", schemeIds).toArray());
        }
    }
}
