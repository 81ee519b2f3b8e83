/*
 * Registers its parent class's behaviour unchanged as a microservice under the alias
 * EpbsBizCommonMsService.
 */
package kd.epm.epbs.mservice.impl;

import kd.epm.epbs.business.mservice.EpbsBizCommonMsServiceImpl;
import kd.epm.epbs.common.annotation.SDKMsService;

@SDKMsService(alias = "EpbsBizCommonMsService")
public class BizCommonMsServiceImpl extends EpbsBizCommonMsServiceImpl {
}
