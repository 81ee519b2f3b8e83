/*
 * Blocks deleting a model that a distribution scheme still uses as a target. For each model in the
 * operation, it looks up a distribution scheme with an entry row whose tarmodel equals the model
 * id. If one is found, it adds an error naming the model's and the scheme's numbers, which refuses
 * that model.
 */
package kd.epm.epbs.opplugin.bd.model.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 分发方案的目标体系不允许删除
 */
public class ModelDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject model = extendedDataEntity.getDataEntity();
            // queryOne yields a single scheme, so the message names one scheme even if several
            // target the model.
            DynamicObject scheme = QueryServiceHelper.queryOne("epbs_mc_disscheme", "number",
                    new QFilter("entryentity.tarmodel", "=", model.getLong("id")).toArray());
            if (scheme != null) {
                this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("体系%1$s是分发方案%2$s的目标体系，不允许删除。",
                        "ModelDeleteValidator_1", "epm-epbs-opplugin"), model.getString("number"), scheme.getString("number")));
            }
        }
    }
}
