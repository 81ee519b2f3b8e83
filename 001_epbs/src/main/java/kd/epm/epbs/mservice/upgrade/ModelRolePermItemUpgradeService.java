/*
 * After an upgrade SQL file runs, triggers the setup of model role permission items through
 * EpbsFuncPermHelper and reports a default result.
 */
package kd.epm.epbs.mservice.upgrade;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.epm.epbs.business.permission.funcPerm.EpbsFuncPermHelper;
import kd.epm.epbs.common.annotation.SDKMsService;

/**
 * 模型角色初始化权限数据.
 */

@SDKMsService
public class ModelRolePermItemUpgradeService implements IUpgradeService {

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // None of the four arguments reach the helper, so every invocation does the same work.
        EpbsFuncPermHelper.upgradeModelRolePermItemWithEPBS();
        return new UpgradeResult();
    }

}
