package kd.epm.epbs.common.openapi.service;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.common.openapi.bean.OpenApiRequest;

/**
 * 通用接口服务，由EpbsCommonWebApiController按类名执行
 */
public interface IEpbsOpenApiService {
    CustomApiResult<Object> execute(OpenApiRequest request);
}
