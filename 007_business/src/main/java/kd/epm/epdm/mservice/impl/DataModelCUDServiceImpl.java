package kd.epm.epdm.mservice.impl;

import static kd.epm.epdm.mservice.impl.DataModelServiceImpl.column;
import static kd.epm.epdm.mservice.impl.DataModelServiceImpl.where;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.business.mservice.EPDMCUDRequest;
import kd.epm.epbs.business.mservice.EPDMDataResponse;
import kd.epm.epbs.business.permission.model.ModelPermHelper;
import kd.epm.epbs.common.enums.AppDBRouteEnum;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epdm.mservice.DataModelCUDService;

/**
 * 数据模型数据的新增、更新、删除。参数：dataModelNumber，datas（行：字段 -> 值），更新另有 keyFields；
 * 返回 count（影响的行数）。
 */
public class DataModelCUDServiceImpl implements DataModelCUDService {
    /** 数据模型数据维护的模型权限项 */
    public static final String PERM_ITEM_DATA_CUD = "epdm_datamodel_cud";

    @Override
    public void checkModelPermission(Map<String, Object> params) {
        DynamicObject dataModel = DataModelServiceImpl.loadDataModel(params);
        if (!ModelPermHelper.getModelPermByUser(AppTypeEnum.EPDM, null, PERM_ITEM_DATA_CUD).contains(dataModel.getLong("model"))) {
            throw new KDBizException(ResManager.loadKDString("当前用户没有数据模型%s所属模型的数据维护权限。",
                    "DataModelCUDServiceImpl_0", "epm-epdm-mservice", dataModel.getString("number")));
        }
    }

    /** 授权令牌：数据模型编码与当前用户的AES密文 */
    @Override
    public EPDMDataResponse<Map<String, Object>> createCUDid(EPDMCUDRequest request) {
        String cudId = EncrypterFactory.getAesEncrypter().encrypt(request.getDataModelNumber() + "," + RequestContext.get().getCurrUserId());
        return EPDMDataResponse.success(Collections.singletonMap("cudId", cudId));
    }

    @Override
    public EPDMDataResponse<Map<String, Object>> createOpenAPI(Map<String, Object> params) {
        return write(params, (table, fields, row, values) -> {
            StringJoiner columns = new StringJoiner(",");
            StringJoiner marks = new StringJoiner(",");
            row.forEach((field, value) -> {
                columns.add(column(fields, field));
                marks.add("?");
                values.add(value);
            });
            return "insert into " + table + " (" + columns + ") values (" + marks + ")";
        });
    }

    /** 每行按 keyFields 的值定位，其余字段为新值 */
    @Override
    @SuppressWarnings("unchecked")
    public EPDMDataResponse<Map<String, Object>> updateOpenAPI(Map<String, Object> params) {
        List<String> keyFields = (List<String>) params.get("keyFields");
        return write(params, (table, fields, row, values) -> {
            if (keyFields == null || keyFields.isEmpty() || !row.keySet().containsAll(keyFields)) {
                throw new KDBizException(ResManager.loadKDString("更新的每行数据都需要关键字段的值。", "DataModelCUDServiceImpl_1", "epm-epdm-mservice"));
            }
            StringJoiner set = new StringJoiner(",");
            Map<String, Object> conditions = new LinkedHashMap<>();
            row.forEach((field, value) -> {
                if (keyFields.contains(field)) {
                    conditions.put(field, value);
                } else {
                    set.add(column(fields, field) + " = ?");
                    values.add(value);
                }
            });
            return "update " + table + " set " + set + where(fields, conditions, values);
        });
    }

    /** 每行是一组删除条件（字段 -> 值，全部相等） */
    @Override
    public EPDMDataResponse<Map<String, Object>> deleteOpenAPI(Map<String, Object> params) {
        return write(params, (table, fields, row, values) -> {
            if (row.isEmpty()) {
                throw new KDBizException(ResManager.loadKDString("删除条件不能为空。", "DataModelCUDServiceImpl_2", "epm-epdm-mservice"));
            }
            return "delete from " + table + where(fields, row, values);
        });
    }

    /** 逐行执行 datas 的 SQL，返回影响的行数 */
    @SuppressWarnings("unchecked")
    private static EPDMDataResponse<Map<String, Object>> write(Map<String, Object> params, RowSql rowSql) {
        DynamicObject dataModel = DataModelServiceImpl.loadDataModel(params);
        List<String> fields = DataModelServiceImpl.fields(dataModel);
        int count = 0;
        for (Map<String, Object> row : (List<Map<String, Object>>) params.getOrDefault("datas", Collections.emptyList())) {
            List<Object> values = new ArrayList<>();
            String sql = rowSql.build(DataModelServiceImpl.table(dataModel), fields, row, values);
            count += DB.update(AppDBRouteEnum.EPM.getDbRoute(), sql, values.toArray());
        }
        return EPDMDataResponse.success(Collections.singletonMap("count", count));
    }

    private interface RowSql {
        String build(String table, List<String> fields, Map<String, Object> row, List<Object> values);
    }
}
