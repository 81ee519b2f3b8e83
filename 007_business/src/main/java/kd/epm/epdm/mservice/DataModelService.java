package kd.epm.epdm.mservice;

import java.util.Map;

/**
 * 数据模型数据查询
 */
public interface DataModelService {

    Map<String, Object> query(Map<String, Object> params);
}
