/*
 * Saves a batch of rows into a business model and reports problems through the response code and
 * message instead of throwing them. It checks the inputs, builds and validates a request, renames
 * columns onto the model's dimension keys, adds every row, attaches trace info, then routes the
 * request to the relational or multidimensional saver depending on the model kind.
 */
package kd.epm.epbs.mservice.impl;

import java.util.List;
import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.business.datatrace.model.TraceInfoParam;
import kd.epm.epbs.business.mservice.BizDataModelCUDRequest;
import kd.epm.epbs.business.mservice.BizDataModelCUDResponse;
import kd.epm.epbs.business.mservice.helper.BizModelSaveServiceHelper;
import kd.epm.epbs.business.mservice.helper.MDDSaveServiceHelper;
import kd.epm.epbs.business.mservice.helper.RDSSaveServiceHelper;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.constant.DimConstant;
import kd.epm.epbs.common.database.EpbsDBException;
import kd.epm.epbs.common.enums.EventTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.mservice.BizModelSaveService;

@SDKMsService(alias = "BizModelSaveService")
public class BizModelSaveServiceImpl implements BizModelSaveService {

	private static final Log log = LogFactory.getLog(BizModelSaveServiceImpl.class);

	@Override
	public BizDataModelCUDResponse save(long modelId, long bizModelId, RowMeta rowMeta, List<Object[]> rows) {
		// The response starts as 500 and ERROR; only the full success path sets 200 and OK, so
		// every early return and caught failure keeps 500.
		BizDataModelCUDResponse response = new BizDataModelCUDResponse(500, "ERROR");

		if (null == rowMeta || rowMeta.getFieldCount() == 0) {
			response.setMessage("NULL RowMeta Error.");
			return response;
		}

		if (null == rows || rows.isEmpty()) {
			response.setMessage("Rows Is Empty.");
			return response;
		}

		BizDataModelCUDRequest request = null;
		try {
			// 预校验入参
			request = new BizDataModelCUDRequest(modelId, bizModelId);
			BizModelSaveServiceHelper.validityRequest(request);

			BizModelBean bizModel = request.getBizModel();
			if (null == bizModel) {
				throw new EpbsDBException("Empty BizModel Error.");
			}
			Map<String, IBizModelDim> bizModelDimMap = bizModel.getBizModelDimMap();

			// A column matches when its name is the measure key or a dimension key; otherwise the
			// part of its alias after the first underscore is tried, and any unmatched column
			// other than the measure fails the whole save.
			boolean reBuildRowMeta = false;
			for(int i=0; i<rowMeta.getFieldCount(); i++){
				Field field = rowMeta.getField(i);
				if(DimConstant.MEASURE_KEY.equals(field.getName()) || bizModelDimMap.containsKey(field.getName())){
					continue;
				}
				//截取原别名字段
				int pos = field.getAlias().indexOf("_")+1;
				String name = field.getAlias().substring(pos);
				if(bizModelDimMap.containsKey(name)){
					field.setName(name);
					reBuildRowMeta = true;
				}else if(!DimConstant.MEASURE_KEY.equals(name)){
					throw new EpbsDBException(String.format(ResManager.loadKDString("模型%1$s不存在编码为%2$s的维度。", "BizModelSaveServiceImpl_1", "epm-epbs-mservice", new Object[0]),bizModel.getName(),field.getName()));
				}
			}
			// Only when a field was renamed is a new RowMeta built from the updated fields, and
			// the rows below are added against that one.
			if(reBuildRowMeta){
				rowMeta = new RowMeta(rowMeta.getFields());
			}

			for (Object[] objects : rows) {
				request.add(rowMeta, objects);
			}

			// 设置操作日志
			TraceInfoParam param = new TraceInfoParam(EventTypeEnum.I2);
			param.setOpName("BizModelSaveService-save");
			param.setSourceId(System.currentTimeMillis());
			param.setOpDesc("BizModelSaveService-save");
			request.setTraceInfo(param);

			// 选择路由
			if (bizModel.isRelationModel()) {
				response.setData(RDSSaveServiceHelper.save(request));
			} else {
				response.setData(MDDSaveServiceHelper.saveBizDataModel(request));
			}
			response.setMessage("OK");
			response.setCode(200);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.setMessage(e.getMessage());
		}

		// request stays null only when its constructor threw; otherwise custom parameters are
		// applied after both success and failure.
		if (null != request) {
			// 设置自定义参数
			BizModelSaveServiceHelper.setCustomParam(request, response);
		}
		return response;
	}
}
