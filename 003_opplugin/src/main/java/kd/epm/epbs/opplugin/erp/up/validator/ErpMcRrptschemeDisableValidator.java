/*
 * Blocks disabling schemes that are already disabled or that still have an execution record in a
 * listed status. One query over epbs_mc_rpt_execrecord covers every record in the batch and yields
 * the set of scheme ids that have such a record. Each record is then checked against its enable
 * flag and that set.
 */
package kd.epm.epbs.opplugin.erp.up.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.business.erp.enums.McSchemeRecordStatusEnum;

public class ErpMcRrptschemeDisableValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // 查询有处于上报或接收中执行记录的方案
        List<Long> ids = Arrays.stream(extendedDataEntities).map(s -> s.getDataEntity().getLong("id")).collect(Collectors.toList());
        // Both conditions must hold: the execution record belongs to one of the batch's schemes,
        // and its status is one of those returned by getValidatorStatus.
        QFilter qFilter = new QFilter("scheme","in",ids);
        qFilter.and(new QFilter("status", "in", getValidatorStatus()));
        Set<Long> existIds = QueryServiceHelper.query("epbs_mc_rpt_execrecord", "scheme", qFilter.toArray()).stream().map(s -> s.getLong("scheme")).collect(Collectors.toSet());
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            boolean enable = dataEntity.getBoolean("enable");
            // The enable check comes first, so an already disabled scheme gets only the first
            // message, even if it also has open execution records.
            if(!enable){
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("方案%1$s已禁用，无需禁用。",
                        "ErpMcRrptschemeDisableValidator_0", "epm-epbs-opplugin", new Object[]{dataEntity.getString("number")}));
            } else if(existIds.contains(dataEntity.getLong("id"))){
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("方案%1$s正在上报或者接收中，不允许禁用。",
                        "ErpMcRrptschemeDisableValidator_1", "epm-epbs-opplugin", new Object[]{dataEntity.getString("number")}));
            }
        }
    }

    /**
     * Lists the nine execution record statuses that count as reporting or receiving in progress; a
     * record in any other status does not block disabling. For example, a scheme whose only record
     * is in WAIT_RECEIVE is rejected.
     */
    private List<String> getValidatorStatus(){
        return Arrays.asList(
                McSchemeRecordStatusEnum.NULL.getNumber()
                ,McSchemeRecordStatusEnum.VALIDATE_FAIL.getNumber()
                ,McSchemeRecordStatusEnum.SNAPSHOT_FAIL.getNumber()
                ,McSchemeRecordStatusEnum.SNAPSHOT_SUCCESS.getNumber()
                ,McSchemeRecordStatusEnum.INTEGRATION_FAIL.getNumber()
                ,McSchemeRecordStatusEnum.INTEGRATION_SUCCESS.getNumber()
                ,McSchemeRecordStatusEnum.NOTICE_FAIL.getNumber()
                ,McSchemeRecordStatusEnum.WAIT_RECEIVE.getNumber()
                ,McSchemeRecordStatusEnum.PORTION_RECEIVE.getNumber()
                );
    }
}
