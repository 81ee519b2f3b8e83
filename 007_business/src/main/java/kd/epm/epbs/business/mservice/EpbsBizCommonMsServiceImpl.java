package kd.epm.epbs.business.mservice;

/**
 * 业务通用微服务，由BizCommonMsServiceImpl按别名EpbsBizCommonMsService注册
 */
public class EpbsBizCommonMsServiceImpl {
}
