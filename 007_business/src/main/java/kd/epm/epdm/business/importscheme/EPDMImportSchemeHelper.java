package kd.epm.epdm.business.importscheme;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.database.AbsDataSource;
import kd.epm.epbs.common.database.DDLWrapper;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epdm.common.constant.EPDMImportSchemeConstant.StaticFxEnum;
import kd.epm.epdm.common.enums.ImportDBTypeEnum;

/**
 * 引入方案：数据模型的数据源、字段类型及直接赋值函数的值
 */
public class EPDMImportSchemeHelper {

    /** 方案的数据库类型，未设置时为空（不限类型） */
    public static ImportDBTypeEnum getImportDBType(DynamicObject scheme) {
        return ImportDBTypeEnum.getBy(scheme.getString("databaselinktype"));
    }

    /** 数据模型的数据源，类型为空时取全部 */
    public static List<AbsDataSource> getDataSourceList(long dataModelId, ImportDBTypeEnum dbType) {
        List<Long> ids = QueryServiceHelper.query("epdm_datamodel", "dsentry.datasource", new QFilter("id", "=", dataModelId).toArray())
                .stream().map(row -> row.getLong("dsentry.datasource")).collect(Collectors.toList());
        QFilter filter = new QFilter("id", "in", ids);
        if (dbType != null) {
            filter.and("type", "=", dbType.name());
        }
        List<AbsDataSource> list = new ArrayList<>();
        QueryServiceHelper.query("epdm_datasource", "type,url,username,password", filter.toArray())
                .forEach(ds -> list.add(new AbsDataSource(ImportDBTypeEnum.getBy(ds.getString("type")),
                        ds.getString("url"), ds.getString("username"), ds.getString("password"))));
        return list;
    }

    /** 按数据源类型名：模型字段（大写）的取值转换，依据该数据源中表的列类型；表中没有的列不在其中 */
    public static Map<String, Map<String, Function<String, Object>>> getFieldValueFuncMap(DynamicObject dataModel, long dataModelId,
                                                                                       String modelNumber, List<AbsDataSource> dsList) {
        String table = modelNumber.split("@")[0].toLowerCase(Locale.ROOT);
        Map<String, DataModelFieldDataTypeEnum> fields = queryFieldDataTypeMap(dataModelId);
        Map<String, Map<String, Function<String, Object>>> result = new LinkedHashMap<>();
        for (AbsDataSource ds : dsList) {
            Map<String, Function<String, Object>> funcs = new HashMap<>();
            DDLWrapper.factory(ds).getColumnTypes(ds, table).forEach((col, type) -> {
                if (fields.containsKey(col)) {
                    funcs.put(col, conversion(type));
                }
            });
            result.put(ds.getType().name(), funcs);
        }
        return result;
    }

    /** 数据模型字段（大写）及其类型 */
    public static Map<String, DataModelFieldDataTypeEnum> queryFieldDataTypeMap(long dataModelId) {
        Map<String, DataModelFieldDataTypeEnum> map = new HashMap<>();
        QueryServiceHelper.query("epdm_datamodel", "entryentity.number,entryentity.datatype", new QFilter("id", "=", dataModelId).toArray())
                .stream().filter(row -> row.get("entryentity.number") != null).forEach(row -> map.put(
                        row.getString("entryentity.number").toUpperCase(Locale.ROOT),
                        DataModelFieldDataTypeEnum.getByCode(row.getString("entryentity.datatype"))));
        return map;
    }

    /** 直接赋值函数的值，不是函数时为空 */
    public static String getStaticFxValue(String staticValue, DynamicObject scheme) {
        StaticFxEnum fx = StaticFxEnum.getFx(staticValue);
        if (fx == null) {
            return null;
        }
        return switch (fx) {
            case TODAY -> LocalDate.now().toString();
            case NOW -> LocalDateTime.now().withNano(0).toString().replace('T', ' ');
            case SCHEME -> scheme.getString("number");
        };
    }

    // 文本原样取值，数值、日期按列类型解析，解析失败即抛出异常
    private static Function<String, Object> conversion(int sqlType) {
        return switch (sqlType) {
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT -> Long::valueOf;
            case Types.DECIMAL, Types.NUMERIC, Types.REAL, Types.FLOAT, Types.DOUBLE -> BigDecimal::new;
            case Types.DATE -> Date::valueOf;
            case Types.TIMESTAMP -> Timestamp::valueOf;
            default -> s -> s;
        };
    }
}
