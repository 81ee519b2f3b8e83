/*
 * Reads a table's structure from the JDBC metadata of any data source. getColumnTypes lists one
 * table's columns, and tableExists treats an empty column map as a missing table.
 */
package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.exception.KDBizException;

/**
 * 通过 JDBC 元数据读取数据源的表结构，对各类数据库通用
 */
public class DDLWrapper {

    public static DDLWrapper factory(AbsDataSource ds) {
        return new DDLWrapper();
    }

    public boolean tableExists(AbsDataSource ds, String table) {
        return !getColumnTypes(ds, table).isEmpty();
    }

    /** 表的列名（大写）及其 java.sql.Types 类型，表不存在时为空 */
    public Map<String, Integer> getColumnTypes(AbsDataSource ds, String table) {
        Map<String, Integer> types = new HashMap<>();
        try (Connection conn = ds.getConnection()) {
            DatabaseMetaData meta = conn.getMetaData();
            // 按数据库保存标识符的大小写取表名，并转义通配符 _
            String name = meta.storesUpperCaseIdentifiers() ? table.toUpperCase(Locale.ROOT)
                    : meta.storesLowerCaseIdentifiers() ? table.toLowerCase(Locale.ROOT) : table;
            // Catalog and schema are left null, so tables with the same name in several schemas
            // all add their columns to one map.
            try (ResultSet rs = meta.getColumns(null, null, name.replace("_", meta.getSearchStringEscape() + "_"), null)) {
                while (rs.next()) {
                    // Column names are upper-cased so lookups do not depend on the database's
                    // case. A repeated column name overwrites the earlier type.
                    types.put(rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT), rs.getInt("DATA_TYPE"));
                }
            }
        } catch (SQLException e) {
            // Any SQL failure, including a failed connection, surfaces as a KDBizException
            // carrying the driver's message.
            throw new KDBizException(e.getMessage());
        }
        return types;
    }
}
