/*
 * Rejects deletion of each selected scheme bill that still has rows in epbs_mc_scheme_record
 * pointing to it, after the base class checks have run.
 */
package kd.epm.epbs.opplugin.erp.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.opplugin.BaseSaveValidator;

public class McDisSchemeDeleteValidator extends BaseSaveValidator {
    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] validateDataEntities = this.getDataEntities();
        for (ExtendedDataEntity validateDataEntity : validateDataEntities) {
            DynamicObject billData = validateDataEntity.getDataEntity();
            // Matches records whose scheme field equals this bill's id. An existence check is
            // enough, because a single such record blocks the delete.
            QFilter qFilter = new QFilter("scheme", "=", billData.getLong("id"));
            if(QueryServiceHelper.exists("epbs_mc_scheme_record", qFilter.toArray()))
            {
                this.addErrorMessage(validateDataEntity, ResManager.loadKDString("方案存在分发记录，不允许删除。", "McDisSchemeDeleteValidator_1", "epm-epbs-opplugin", new Object[0]));
            }
        }
    }
}
