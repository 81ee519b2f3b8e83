/*
 * Declares one operation that saves a list of row arrays, described by a RowMeta, into the
 * business model identified by two ids.
 */
package kd.epm.epbs.mservice;

import java.util.List;

import kd.bos.algo.RowMeta;
import kd.epm.epbs.business.mservice.BizDataModelCUDResponse;

public interface BizModelSaveService {

	BizDataModelCUDResponse save(long modelId, long bizModelId, RowMeta meta, List<Object[]> rows);

}
