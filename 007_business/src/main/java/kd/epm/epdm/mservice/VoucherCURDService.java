package kd.epm.epdm.mservice;

import java.util.List;
import java.util.Map;

import kd.epm.epbs.business.mservice.EPDMDataResponse;

/**
 * 凭证的新增与删除
 */
public interface VoucherCURDService {

    EPDMDataResponse<Object> batchAdd(List<Map<String, Object>> params);

    EPDMDataResponse<Object> delete(Map<String, Object> params);
}
