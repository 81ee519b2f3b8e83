/*
 * Cascades the deletion of models once the delete transaction ends, with ModelDeleteValidator
 * registered to screen them first. Primary keys of the deleted entities are collected and passed
 * to the protected overload. For each model, that overload removes its permissions and, per
 * dimension, its member tree and base member rows, then the model's dimension, structure view,
 * property definition and property value rows. Business domains, dimension-model links, the model
 * rows themselves and model permission records are then removed in one pass covering all ids.
 * Table names come from the model cache, so each model must still resolve in EpbsModelCacheHelper
 * while this runs.
 */
package kd.epm.epbs.opplugin.bd.model;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.epm.epbs.business.permission.model.ModelPermHelper;
import kd.epm.epbs.business.permission.util.AuthSetUtils;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.opplugin.bd.model.validator.ModelDeleteValidator;

public class ModelDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new ModelDeleteValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        if (dataEntities != null && dataEntities.length > 0) {
            // Primary keys are kept as raw objects here and converted with IDUtils.toLong wherever
            // a long is needed.
            List<Object> ids = Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            endOperationTransaction(ids);  //删除多维模型下的实体、树、元数据
        }
    }

    protected void endOperationTransaction(List<Object> ids){
        if(!ids.isEmpty()){
            // The cache is loaded for each id and supplies that model's entity names, source app
            // number and dimension types; the last one loaded serves the deletes after the loop.
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(Long.parseLong( ids.get(0).toString()));
            for (Object id : ids) {
                modelCache = EpbsModelCacheHelper.get(IDUtils.toLong(id));
                //删除模型权限
                AuthSetUtils.deleteModelPerm(modelCache.getModel().getSrcAppNum(), IDUtils.toLong(id));
                //查询模型下的维度
                QFilter qFilter = new QFilter("model", "=", id);
                // Dimension ids are read from the model's own dimension table, as resolved by the
                // cache; the same model filter is reused for the table deletes below.
                List<Long> idList = QueryServiceHelper.query(modelCache.getMetaDataEntity("epbs_dimension"), "id", new QFilter[]{qFilter}).stream().map(c -> c.getLong("id")).collect(Collectors.toList());

                // When the model has no dimensions, the structure view, property definition and
                // property value deletes inside this block are skipped as well.
                if(!idList.isEmpty()) {
                    for (Long dimId : idList) {

                        //删除相关树以及节点
                        // A KDBizException from the lookup or either delete fails the operation,
                        // so no dimension row is deleted without its tree and members.
                        DimTypeBean dimType = modelCache.getDimensionById(dimId).getDimType();
                        DeleteServiceHelper.delete(dimType.getMemberTreemodel(), qFilter.toArray());
                        // Base members are matched by their dimension id, whereas the member tree
                        // delete above is filtered by model.
                        DeleteServiceHelper.delete(dimType.getBaseMemberModel(), new QFilter("dimension", "=", dimId).toArray());

                    }

                    //删除实体表数据
                    DeleteServiceHelper.delete(modelCache.getMetaDataEntity("epbs_dimension"), qFilter.toArray());
                    DeleteServiceHelper.delete(modelCache.getMetaDataEntity("epbs_struct_view"), qFilter.toArray());
                    DeleteServiceHelper.delete(modelCache.getMetaDataEntity("epbs_propertydefined"), qFilter.toArray());
                    DeleteServiceHelper.delete(modelCache.getMetaDataEntity("epbs_membpropval"), qFilter.toArray());
                }

            }

            //删除业务领域
            DeleteServiceHelper.delete(modelCache.getMetaDataEntity("epbs_businessdomain"), new QFilter("model", "in", ids).toArray());
            //删除维度与模型的关联
            DeleteServiceHelper.delete(modelCache.getMetaDataEntity("epbs_dimmodelref"), new QFilter("model", "in", ids).toArray());

            // The model rows go last, after every table that refers to them by model has been
            // cleared; permission records are then removed by long id.
            QFilter filter = new QFilter("id", "in", ids);
            DeleteServiceHelper.delete(modelCache.getMetaDataEntity("epbs_model"), filter.toArray());
            ModelPermHelper.delete(ids.stream().map(IDUtils::toLong).collect(Collectors.toList()));
        }

    }


}
