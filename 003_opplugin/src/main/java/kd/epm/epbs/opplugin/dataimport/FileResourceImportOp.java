/*
 * Imports packaged base-data records carried on the first entity of the operation, from its
 * main_resources and ref_resources entries. Each entry marked UPDATE is decompressed, parsed as
 * JSON to read its entity name and number, rebuilt as a DynamicObject and handed to
 * FileResourceImportHelper; other entries are recorded as OMITTED. Every row adds an Info-level
 * entry to the operation result, coded SUCCESS, FAILED or OMITTED. A shared builder collects one
 * readable line per UPDATE row, and that text becomes the result message.
 */
package kd.epm.epbs.opplugin.dataimport;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.business.dataimport.FileResourceImportHelper;
import kd.epm.epbs.common.util.GZIPUtils;
import kd.epm.epbs.common.util.ObjectSerialUtil;

public class FileResourceImportOp extends AbstractOperationServicePlugIn {
    private static final Log log = LogFactory.getLog(FileResourceImportOp.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // Only index 0 is read; any further data entities in the operation are ignored.
        DynamicObject dynamicObject = e.getDataEntities()[0];
        DynamicObjectCollection mainResources = dynamicObject.getDynamicObjectCollection("main_resources");
        DynamicObjectCollection refResources = dynamicObject.getDynamicObjectCollection("ref_resources");
        if (mainResources.isEmpty() && refResources.isEmpty()) {
            // With both collections empty, this plugin sets no result message.
            return;
        } else {
            // Both import calls append to this one builder, main rows first, so the final message
            // lists them in that order.
            StringBuilder opDescriotion = new StringBuilder();
            // 使用主表导入, 需要返回数据
            this.importData(mainResources, false, opDescriotion);
            // 引用表不返回数据
            this.importData(refResources, true, opDescriotion);

            OperationResult operationResult = this.getOperationResult();
            operationResult.setMessage(opDescriotion.toString());

        }
    }

    private void importData(DynamicObjectCollection resources, boolean isref, StringBuilder opDescriotion) {
        // The prefix selects the field names, for example main_importing_operation and
        // main_res_data, and also tags each result entry's entity key.
        String type = isref ? "ref_" : "main_";
        OperationResult operationResult = this.getOperationResult();
        for (int i = 0; i < resources.size(); i++) {
            OperateErrorInfo operateErrorInfo = new OperateErrorInfo();
            operateErrorInfo.setEntityKey(type);
            // Row index is the position within this collection, so a main row and a ref row can
            // share an index and are told apart only by the entity key.
            operateErrorInfo.setRowIndex(i);
            operateErrorInfo.setLevel(ErrorLevel.Info);
            DynamicObject resource = resources.get(i);
            String importType = resource.getString(type + "importing_operation");
            if (!"UPDATE".equals(importType)) {
                operateErrorInfo.setErrorCode("OMITTED");
                operationResult.addErrorInfo(operateErrorInfo);
            } else {
                // Declared outside the try so the failure message can show them; if decoding or
                // parsing throws first, both print as null.
                String entityName = null;
                Object number = null;
                // Any exception, including one from trim on a null res_data, is logged and turns
                // this row into FAILED without stopping the remaining rows.
                try {
                    String resData = resource.getString(type + "res_data").trim();
                    String dataStr = GZIPUtils.unZipAndBase64(resData);
                    JSONObject jsonObject = JSON.parseObject(dataStr, JSONObject.class);
                    entityName = jsonObject.getString("$entityname");
                    number = jsonObject.get("number");
                    DynamicObject importObj = (DynamicObject) ObjectSerialUtil.deSerializedToDynaObj(entityName, dataStr);

                    Object pkValue = FileResourceImportHelper.importByDynamic(importObj, entityName);
                    // Only main rows report their primary key as a success id; reference rows are
                    // imported but not returned.
                    if (!isref) {
                        operationResult.addSuccessPkId(pkValue);
                    }
                    operateErrorInfo.setErrorCode("SUCCESS");
                    opDescriotion.append(String.format(ResManager.loadKDString("导入基础资料：%1$s，编码：%2$s，导入成功。", "FileResourceImportOp_1", "epm-epbs-opplugin", new Object[0]), entityName, number));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    opDescriotion.append(String.format(ResManager.loadKDString("导入基础资料：%1$s，编码：%2$s，导入失败：%3$s。", "FileResourceImportOp_2", "epm-epbs-opplugin", new Object[0]), entityName, number, e.getMessage()));
                    operateErrorInfo.setErrorCode("FAILED");
                    operateErrorInfo.setMessage(e.getMessage());
                }
                operationResult.addErrorInfo(operateErrorInfo);
            }
        }
    }


}
