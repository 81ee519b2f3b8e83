/*
 * Saves new epdm_voucher records and deletes existing ones through the platform's save and delete
 * helpers, wrapping each result in a successful EPDMDataResponse. batchAdd turns each input map
 * into one entity and saves them all in a single call; delete turns each parameter into one filter
 * and hands them all to the helper together.
 */
package kd.epm.epdm.mservice.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.business.mservice.EPDMDataResponse;
import kd.epm.epdm.mservice.VoucherCURDService;

/**
 * 凭证（epdm_voucher）的新增与删除
 */
public class VoucherCURDServiceImpl implements VoucherCURDService {
    private static final String VOUCHER = "epdm_voucher";

    /**
     * 每个map保存为一张凭证，返回新凭证的id
     */
    @Override
    public EPDMDataResponse<Object> batchAdd(List<Map<String, Object>> params) {
        DynamicObject[] vouchers = params.stream().map(values -> {
            DynamicObject voucher = new DynamicObject(VOUCHER);
            // Each key is used unchanged as a property name; nothing here checks the keys against
            // the entity.
            values.forEach(voucher::set);
            return voucher;
        }).toArray(DynamicObject[]::new);
        // All vouchers are saved in one call, and their primary keys are read afterwards in input
        // order.
        SaveServiceHelper.save(vouchers);
        return EPDMDataResponse.success(Arrays.stream(vouchers).map(DynamicObject::getPkValue).toArray());
    }

    /**
     * 删除满足全部条件（字段 -> 值，值为列表时取其中之一）的凭证，返回删除的张数
     */
    @Override
    public EPDMDataResponse<Object> delete(Map<String, Object> params) {
        QFilter[] filters = params.entrySet().stream()
                .map(e -> new QFilter(e.getKey(), e.getValue() instanceof Collection ? "in" : "=", e.getValue())).toArray(QFilter[]::new);
        return EPDMDataResponse.success(DeleteServiceHelper.delete(VOUCHER, filters));
    }
}
