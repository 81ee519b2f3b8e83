package kd.epm.epbs.common.openapi.service;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.common.openapi.bean.OpenApiRequest;

/**
 * 未指定操作类型时的服务：不做任何处理
 */
public class EmptyCommonWebApiService implements IEpbsOpenApiService {
    public static final EmptyCommonWebApiService INSTANCE = new EmptyCommonWebApiService();

    @Override
    public CustomApiResult<Object> execute(OpenApiRequest request) {
        return CustomApiResult.success(null);
    }
}
