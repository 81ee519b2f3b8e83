/*
 * Blocks deletion of base-data entity definitions that are enabled or still referenced. For each
 * entity being deleted it runs three single-row lookups by its id: its own enable flag, any
 * dimension row pointing at it, and any multidimensional model entity row pointing at it. Hits are
 * gathered into three pairs of lists, names and entities, and reported afterwards, so one entity
 * can collect up to three error messages.
 */
package kd.epm.epbs.opplugin.bd.manager.validator;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 *@description : 实体删除检查
 */
public class BaseObjectDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {

        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // Each name list stays index-aligned with the entity list declared after it, and the
        // reporting loops rely on name i belonging to entity i.
        List<String> statusList = new ArrayList<>(16);
        List<ExtendedDataEntity> dyStatusList = new ArrayList<>();

        List<String> refDimlist = new ArrayList<>(16);
        List<ExtendedDataEntity> dyRefDimlist = new ArrayList<>();

        List<String> refBizModellist = new ArrayList<>(16);
        List<ExtendedDataEntity> dyRefBizModellist = new ArrayList<>();


        if (extendedDataEntities != null) {

            // Three database queries run per entity, so a batch of n entities costs 3n lookups.
            for (int i = 0; i < dataEntities.length; i++) {
                // 检查是否已启用、是否被维度或多维模型引用
                DynamicObject dot = dataEntities[i].getDataEntity();
                if (this.isEnabled(dot.getLong("id"))) {
                    statusList.add(dot.getString("name"));
                    dyStatusList.add(dataEntities[i]);
                }

                if (this.isRefDim(dot.getLong("id"))) {
                    refDimlist.add(dot.getString("name"));
                    dyRefDimlist.add(dataEntities[i]);
                }

                if (this.isRefBizModel(dot.getLong("id"))) {
                    refBizModellist.add(dot.getString("name"));
                    dyRefBizModellist.add(dataEntities[i]);
                }
            }
        }


        // 增加校验
        if (statusList.size() > 0) {
            // All enabled errors are added before any reference errors, so messages are grouped by
            // reason rather than by entity.
            for (int i = 0; i < statusList.size(); i++) {
                this.addErrorMessage(dyStatusList.get(i), String.format(ResManager.loadKDString("实体“%s”已启用，不允许删除。", "BaseObjectDeleteValidator_1", "epm-epbs-opplugin", new Object[0]), statusList.get(i)));
            }
        }


        if (refDimlist.size() > 0) {
            for (int i = 0; i < refDimlist.size(); i++) {
                this.addErrorMessage(dyRefDimlist.get(i), String.format(ResManager.loadKDString("实体“%s”被维度引用，不允许删除。", "BaseObjectDeleteValidator_2", "epm-epbs-opplugin", new Object[0]), refDimlist.get(i)));
            }
        }

        if (refBizModellist.size() > 0) {
            for (int i = 0; i < refBizModellist.size(); i++) {
                this.addErrorMessage(dyRefBizModellist.get(i), String.format(ResManager.loadKDString("实体“%s”被多维模型引用，不允许删除。", "BaseObjectDeleteValidator_3", "epm-epbs-opplugin", new Object[0]), refBizModellist.get(i)));
            }
        }

    }

    /**
     * Returns true only when a matching epbs_basedataobject row exists and its enable field reads
     * "1". A missing row, or any other value such as "0", counts as not enabled.
     */
    private boolean isEnabled(long id) {
        QFilter qFilter = new QFilter("id", "=", id);
        DynamicObject baseDataObject = QueryServiceHelper.queryOne("epbs_basedataobject", "id,number,enable,name", qFilter.toArray());
        if (baseDataObject == null) {
            return false;
        }
        if ("1".equals(baseDataObject.getString("enable"))) {
            return true;
        }
        return false;
    }

    /**
     * 检查对应的实体是否被维度引用
     *
     * @param id
     * @return
     */
    private boolean isRefDim(long id) {
        // A single emr_dimension row whose basedataid equals the id is enough to count as
        // referenced; the row's contents are not examined.
        QFilter qFilter = new QFilter("basedataid", "=", id);
        DynamicObject refFrom = QueryServiceHelper.queryOne("emr_dimension", "id", qFilter.toArray());
        if (refFrom != null) {
            return true;
        }
        return false;
    }

    /**
     * 检查对应的实体是否被多维模型引用
     *
     * @param id
     * @return
     */
    private boolean isRefBizModel(long id) {
        QFilter qFilter = new QFilter("basedataid", "=", id);
        DynamicObject refFrom = QueryServiceHelper.queryOne("emr_relationmodelentity", "id", qFilter.toArray());
        if (refFrom != null) {
            return true;
        }
        return false;
    }

}
