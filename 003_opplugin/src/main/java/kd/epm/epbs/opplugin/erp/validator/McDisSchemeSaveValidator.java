/*
 * Checks scheme bills before saving. A new bill must have an unused number, its entry rows must
 * name at least one target model, no target model may repeat within the bill, and none may already
 * belong to another scheme. Each failed check adds its own message, so one bill can collect
 * several errors.
 */
package kd.epm.epbs.opplugin.erp.validator;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.opplugin.BaseSaveValidator;

public class McDisSchemeSaveValidator extends BaseSaveValidator {
    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] validateDataEntities = this.getDataEntities();
        for (ExtendedDataEntity validateDataEntity : validateDataEntities) {
            DynamicObject billData = validateDataEntity.getDataEntity();

            // An id of 0 marks a bill not yet stored, so the number lookup runs only on first
            // save. A bill that already exists keeps its number unchecked here.
            if(billData.getLong("id") == 0 &&
                    QueryServiceHelper.exists("epbs_mc_disscheme",
                            new QFilter[]{new QFilter("number", "=", billData.getString("number"))})){
                this.addErrorMessage(validateDataEntity,
                        ResManager.loadKDString("方案编码已存在，请重新输入。", "McDisSchemeSaveValidator_4", "epm-epbs-opplugin", new Object[0]));
            }
            DynamicObjectCollection disObjList = billData.getDynamicObjectCollection("entryentity");
            // An empty entry list adds an error but does not end this bill's checks, so the later
            // steps still run with no target models.
            if(disObjList.isEmpty())
            {
                this.addErrorMessage(validateDataEntity,
                        ResManager.loadKDString("请设置接收目标。", "McDisSchemeSaveValidator_1", "epm-epbs-opplugin", new Object[0]));
            }
            // Maps each target model id to the first row that used it, and later rows with the
            // same id are reported against that first row. For example, if rows 1, 2 and 4 share
            // one model, the messages pair row 1 with row 2 and row 1 with row 4.
            Map<Long, DynamicObject> tarModelIdMap = new HashMap<>(16);
            for (DynamicObject entry : disObjList)
            {
                long key = entry.getLong("tarmodel");
                DynamicObject valueFirstData = tarModelIdMap.get(entry.getLong("tarmodel"));
                if(null != valueFirstData)
                {
                    this.addErrorMessage(validateDataEntity,
                            String.format(ResManager.loadKDString("第%1$s行与%2$s行目标体系编码重复，不允许重复设置目标体系编码。",
                                            "McDisSchemeSaveValidator_2", "epm-epbs-opplugin", new Object[0]),
                            valueFirstData.getString("seq"), entry.getString("seq")));
                }
                else
                {
                    tarModelIdMap.put(key, entry);
                }
            }
            // Excludes the bill's own id so that its already saved rows don't count as conflicts.
            // For a new bill the id is 0.
            QFilter qFilter = new QFilter("entryentity.tarmodel", "in", tarModelIdMap.keySet())
                    .and(new QFilter("id", "<>",
                            billData.getLong("id")));

            // queryOne returns at most one row, so only one conflicting scheme is reported even
            // when several schemes share these target models.
            DynamicObject repeatObj = QueryServiceHelper.queryOne("epbs_mc_disscheme", "id,number,name," +
                    "entryentity.tarmodelnum", qFilter.toArray());
            if(null != repeatObj)
            {
                this.addErrorMessage(validateDataEntity,
                        String.format(ResManager.loadKDString("目标体系编码“%1$s”与方案“%2$s“的目标体系编码，不允许重复设置目标体系编码。"
                                        , "McDisSchemeSaveValidator_3", "epm-epbs-opplugin", new Object[0]),
                                repeatObj.getString("entryentity.tarmodelnum"), repeatObj.getString("name")));
            }

        }
    }
}
