/*
 * At the start of the delete operation's transaction, collects the primary keys of the records
 * being deleted and hands them to BalanceComputeHelper.deleteSchedule. The keys are cast to Long,
 * so these records must use long primary keys.
 */
package kd.epm.epdm.opplugin.balance;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.epm.epdm.business.balance.BalanceComputeHelper;

public class BalancePlanDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        List<Long> ids = Arrays.stream(e.getDataEntities()).map(dyn -> (Long) dyn.getPkValue()).collect(Collectors.toList());
        BalanceComputeHelper.deleteSchedule(ids);
    }
}
