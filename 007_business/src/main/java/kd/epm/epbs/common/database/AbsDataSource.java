/*
 * Describes one JDBC database by type, URL and credentials, and opens connections to it on demand.
 */
package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import kd.epm.epdm.common.enums.ImportDBTypeEnum;

/**
 * 数据源：一个 JDBC 数据库
 */
public class AbsDataSource {
    private final ImportDBTypeEnum type;
    private final String url;
    private final String username;
    private final String password;

    public AbsDataSource(ImportDBTypeEnum type, String url, String username, String password) {
        this.type = type;
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public ImportDBTypeEnum getType() {
        return type;
    }

    public Connection getConnection() throws SQLException {
        // Opens a new connection through DriverManager on every call. The caller owns the
        // connection and must close it, as DDLWrapper does with try-with-resources.
        return DriverManager.getConnection(url, username, password);
    }
}
