/*
 * Holds only the number of the data model to create, update or delete. It is null until
 * setDataModelNumber is called.
 */
package kd.epm.epbs.business.mservice;

/**
 * 数据模型增删改请求（由请求参数按属性名填充）
 */
public class EPDMCUDRequest {
    private String dataModelNumber;

    public String getDataModelNumber() {
        return dataModelNumber;
    }

    public void setDataModelNumber(String dataModelNumber) {
        this.dataModelNumber = dataModelNumber;
    }
}
