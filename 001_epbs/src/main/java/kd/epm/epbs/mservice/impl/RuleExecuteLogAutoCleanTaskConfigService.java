/*
 * Enables a schedule only when the t_emr_rulelog table on the EPM route holds more rows than a
 * limit; subclasses can override the table and the limit.
 */
package kd.epm.epbs.mservice.impl;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.enums.AppDBRouteEnum;

@SDKMsService
public class RuleExecuteLogAutoCleanTaskConfigService {
    public boolean enableSchedule(){
        DataSet dataSet =  DB.queryDataSet(this.getClass().getName() + ".enableSchedule", AppDBRouteEnum.EPM.getDbRoute(),"select count(1) count from " + getTableName(),null);
        try (dataSet){
            if (dataSet.hasNext()){
                Long count = dataSet.next().getLong("count");
                // 100001 rows enable it, exactly 100000 do not, and an empty result gives false.
                return count > limitSize();
            }
        }
        return false;
    }

    protected int limitSize(){
        return 100000;
    }

    protected String getTableName(){
        return "t_emr_rulelog";
    }
}
