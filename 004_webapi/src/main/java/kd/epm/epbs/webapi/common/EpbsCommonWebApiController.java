/*
 * Exposes a POST endpoint that treats opType as a fully qualified class name, checks that it names
 * a concrete IEpbsOpenApiService implementation, creates it through ReflectUtils and passes it the
 * params wrapped in an OpenApiRequest. An empty opType selects EmptyCommonWebApiService.INSTANCE
 * instead. Any exception on that path is logged and turned into a failure result naming the
 * opType.
 */
package kd.epm.epbs.webapi.common;

import java.lang.reflect.Modifier;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.common.openapi.bean.OpenApiRequest;
import kd.epm.epbs.common.openapi.service.EmptyCommonWebApiService;
import kd.epm.epbs.common.openapi.service.IEpbsOpenApiService;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.StringUtils;

@ApiController(value = "common", desc = "双层ERP通用查询")
@ApiMapping("common")
public class EpbsCommonWebApiController {

    private static final Log log = LogFactory.getLog(EpbsCommonWebApiController.class);

    @ApiPostMapping(value = "/execute", desc = "执行")
    public CustomApiResult<Object> execute(@ApiParam(value = "操作类型", required = true) String opType,
                                           @ApiParam(value = "通用参数", required = true) Map<String, Object> params) {

        CustomApiResult rs;
        try {
            // opType 为服务实现类名，按其实例化后执行
            IEpbsOpenApiService apiService = dispatch(opType);
            // The service's own CustomApiResult is returned unchanged on success.
            rs = apiService.execute(new OpenApiRequest(params));
        } catch (Exception ex) {
            log.error("execute-exception", ex);
            // Only the opType reaches the caller's message; the exception details go to the log
            // alone.
            rs = CustomApiResult.fail("excute-exception", String.format(ResManager.loadKDString("操作异常：%s", "EpbsCommonWebApiController_1", "epm-epbs-webapi", new Object[0]), opType));
        }
        return rs;
    }

    /**
     * Protected, so a subclass can change how an opType maps to a service.
     */
    protected IEpbsOpenApiService dispatch(String opType) {
        if (StringUtils.isNotEmpty(opType)) {
            // Without this check, ReflectUtils.newInstance would be asked to build any class the
            // caller names.
            if (!isOpenApiService(opType)) {
                throw new IllegalArgumentException("unsupported opType: " + opType);
            }
            return ReflectUtils.newInstance(opType);
        }
        return EmptyCommonWebApiService.INSTANCE;
    }

    private static boolean isOpenApiService(String className) {
        try {
            // Passing false loads the class without running its static initializers, so rejected
            // names have no side effects.
            Class<?> clazz = Class.forName(className, false, EpbsCommonWebApiController.class.getClassLoader());
            return IEpbsOpenApiService.class.isAssignableFrom(clazz)
                    && !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers());
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

}
