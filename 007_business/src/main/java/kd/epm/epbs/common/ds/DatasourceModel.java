/*
 * Connection details of a data source: url, user and password are fixed at construction, while the
 * source type is set later and stays null until setDataSourceType is called.
 */
package kd.epm.epbs.common.ds;

import kd.epm.epbs.common.enums.DataSourceTypeEnum;

/**
 * 数据源连接信息：地址（主机:端口）、用户、加密后的密码
 */
public class DatasourceModel {
    private final String url;
    private final String user;
    private final String password;
    private DataSourceTypeEnum dataSourceType;

    public DatasourceModel(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        // Returned exactly as stored; nothing here decrypts it.
        return password;
    }

    public DataSourceTypeEnum getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(DataSourceTypeEnum dataSourceType) {
        this.dataSourceType = dataSourceType;
    }
}
