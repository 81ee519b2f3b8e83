/*
 * Exposes query, save and existing-member lookups of the calculation engine as a microservice.
 * Each method takes a JSON string, parses it into a CalculateSQLBuilder and passes it to the
 * matching OlapServiceHelper method, so all three share one parameter format and one parse-error
 * behaviour.
 */
package kd.epm.epbs.mservice.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.business.olap.CalculateSQLBuilder;
import kd.epm.epbs.business.olap.OlapServiceHelper;
import kd.epm.epbs.business.olap.bean.MDResultSet;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.msevice.api.OlapMsService;

/**
 * <p>计算引擎微服务实现
 *
 */
@SDKMsService
public class OlapMsServiceImpl implements OlapMsService {

    @Override
    public MDResultSet queryData(String json) {
        return OlapServiceHelper.queryData(parseJsonParam(json));
    }

    @Override
    public void saveData(String json) {
        OlapServiceHelper.saveData(parseJsonParam(json));
    }

    @Override
    public Map<String, List<String>> queryExistMembers(String json) {
        return OlapServiceHelper.queryExistMembers(parseJsonParam(json));
    }

    /**
     * 字符串解析
     */
    private CalculateSQLBuilder parseJsonParam(String json) {
        CalculateSQLBuilder calculateSQLBuilder = JSONUtils.parse(json, CalculateSQLBuilder.class);
        // A parse that yields null becomes an IllegalArgumentException quoting the raw JSON, so
        // the helpers never receive a null builder.
        if (calculateSQLBuilder == null) {
            throw new IllegalArgumentException(String.format(ResManager.loadKDString("参数%s解析失败", "OlapMsServiceImpl_1", "epm-epbs-mservice", new Object[0]), json));
        }
        return calculateSQLBuilder;
    }
}
