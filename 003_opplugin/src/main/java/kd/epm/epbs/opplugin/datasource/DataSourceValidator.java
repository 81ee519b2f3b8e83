/*
 * Checks data source records: each one must have a number, name and server address, and its number
 * must not be used by another epbs_datasource record. It must then pass a live connection test
 * built from the connect string, user name and encrypted password. Errors are attached to the
 * failing record and do not stop the loop over the rest.
 */
package kd.epm.epbs.opplugin.datasource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.ds.DatasourceModel;
import kd.epm.epbs.common.enums.DataSourceTypeEnum;
import kd.epm.epbs.common.util.OlapManagerHelper;

public class DataSourceValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // Each data entity is checked, and its errors are attached to it.
        for (ExtendedDataEntity entity : extendedDataEntities) {
            DynamicObject dot = entity.getDataEntity();
            //校验编码、名称、服务器地址
            String dataconnect = dot.getString("dataconnect");
            String serveaddress = dot.getString("serveraddress");
            String username = dot.getString("username");
            String password = dot.getString("password");
            String number = dot.getString("number");
            String name = dot.getString("name");

            // Each check stops at its failure, so at most one error is reported for a data source.
            // The duplicate query and the connection test run only after number, name and server
            // address are all filled in.
            if (StringUtils.isEmpty(number)) {
                this.addErrorMessage(entity, ResManager.loadKDString("编码未填写。", "DataSourceValidator_1",
                        "epm-epbs-opplugin", new Object[0]));
                continue;
            }
            if (StringUtils.isEmpty(name)) {
                this.addErrorMessage(entity, ResManager.loadKDString("名称未填写。", "DataSourceValidator_2",
                        "epm-epbs-opplugin", new Object[0]));
                continue;
            }
            if (StringUtils.isEmpty(serveaddress)) {
                this.addErrorMessage(entity, ResManager.loadKDString("服务器地址未填写。", "DataSourceValidator_3",
                        "epm-epbs-opplugin", new Object[0]));
                continue;
            }

            // The second filter leaves out the record's own id, so re-saving an existing data
            // source with its unchanged number is not counted as a duplicate; both filters must
            // hold for a match.
            QFilter filter = new QFilter("number", "=", number);
            QFilter filterId = new QFilter("id", "!=", dot.getLong("id"));
            if (QueryServiceHelper.exists("epbs_datasource", new QFilter[]{filter, filterId})) {
                this.addErrorMessage(entity, ResManager.loadKDString("编码重复。", "DataSourceValidator_4",
                        "epm-epbs-opplugin", new Object[0]));
                continue;
            }

            // The password is AES-encrypted here, and only the encrypted form goes into the model
            // for the connection test; the plain value is not used after this point.
            password = EncrypterFactory.getAesEncrypter().encrypt(password);
            //调用接口测试连接
            DataSourceTypeEnum dataSourceType = DataSourceTypeEnum.getDataSourceType(dot.getString("type"));
            DatasourceModel datasourceMode = new DatasourceModel(dataconnect, username, password);
            datasourceMode.setDataSourceType(dataSourceType);
            boolean isOnline = OlapManagerHelper.testIsOnline(datasourceMode);
            // This is the last check, so no continue is needed; a failed test adds one error and
            // the loop moves on.
            if (!isOnline) {
                this.addErrorMessage(entity, ResManager.loadKDString("连接失败。", "DataSourceValidator_5",
                        "epm-epbs-opplugin", new Object[0]));
            }
        }

    }
}
