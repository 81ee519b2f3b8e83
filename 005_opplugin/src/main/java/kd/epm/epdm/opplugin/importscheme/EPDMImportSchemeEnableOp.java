/*
 * Validates import schemes before they are enabled. For each selected scheme, the validator
 * reloads the stored record with only the fields it needs. It then resolves the import database
 * type and the candidate data sources for the scheme's data model. Three checks follow in a fixed
 * order: the data model's table, then the attachment and start column, then the column mapping.
 * The model check removes data sources that lack the table from the shared list, so later type
 * checks run only against data sources that have it.
 */
package kd.epm.epdm.opplugin.importscheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.database.AbsDataSource;
import kd.epm.epbs.common.database.DDLWrapper;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;
import kd.epm.epdm.business.importscheme.EPDMImportSchemeHelper;
import kd.epm.epdm.common.constant.EPDMImportSchemeConstant;
import kd.epm.epdm.common.enums.ImportDBTypeEnum;

/**
 * 引入方案启用操作
 */
public class EPDMImportSchemeEnableOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // No result is returned; errors pile up through addErrorMessage, and each scheme is
        // checked on its own, so one scheme's errors never skip another's checks.
        e.getValidators().add(new AbstractValidator() {
            public void validate() {
                ExtendedDataEntity[] entities = getDataEntities();
                // The entry field paths carry the entryentity prefix so that loadSingle pulls in
                // the column-mapping rows along with the header fields.
                String fieldName = "entryentity.fieldname";
                String staticValue = "entryentity.value";
                String colName = "entryentity.colname";
                String candidateKey = "entryentity.iscandidatekey";
                String required = "entryentity.isrequired";
                String defaultValue = "entryentity.defaultvalue";

                for (ExtendedDataEntity entity : entities) {
                    Object billPkId = entity.getBillPkId();
                    // 编码
                    Object billNumber = entity.getValue("number");

                    // Only these properties are loaded, so any field read later from dynamicObject
                    // must be listed here.
                    String properties = String.join(",", "datamodel", "sheet", "attachment",
                            "startcol", fieldName, staticValue, colName, candidateKey,
                            required, defaultValue, "databaselinktype");
                    // The scheme is reloaded from storage by its primary key, using the
                    // operation's entity type name, rather than read from the in-memory entity.
                    DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(billPkId,
                            entity.getDataEntity().getDynamicObjectType().getName(), properties);


                    // 根据不同数据源 数据库基础字段类型不同校验
                    DynamicObject dataModel = dynamicObject.getDynamicObject("datamodel");
                    // With no data model the id becomes 0 and is still passed to
                    // getDataSourceList; the model and mapping checks later return early when the
                    // model is null.
                    Long dataModelId = null != dataModel ? dataModel.getLong("id") : 0L;
                    // The database type and data source list are resolved once per scheme and
                    // shared by the model and mapping checks.
                    ImportDBTypeEnum importDBType = EPDMImportSchemeHelper.getImportDBType(dynamicObject);
                    // dataModelCheck calls removeIf on this list, so it must be modifiable, and
                    // the pruning affects only this scheme's checks.
                    List<AbsDataSource> dsList = EPDMImportSchemeHelper.getDataSourceList(dataModelId, importDBType);

                    // 数据模型校验
                    this.dataModelCheck(entity, billNumber, dynamicObject, dsList);

                    // 附件校验
                    this.attachmentCheck(entity, billNumber, dynamicObject);

                    // 列映射校验
                    this.entityCheck(entity, billNumber, dynamicObject, dsList);
                }
            }

            // An attachment is required, and only the first one is examined. For xls or xlsx files
            // the sheet must be set and the start column must hold only uppercase letters, so "AB"
            // passes and "A1" fails. For any other type the start column must hold only digits, so
            // "3" passes and "C" fails.
            private void attachmentCheck(ExtendedDataEntity entity, Object billNumber, DynamicObject dynamicObject) {
                String sheet = dynamicObject.getString("sheet");
                DynamicObjectCollection attDynCollection = dynamicObject.getDynamicObjectCollection("attachment");
                if (!attDynCollection.isEmpty()) {
                    // 取第一个附件
                    DynamicObject firstAttDyn = attDynCollection.get(0);
                    String startCol = dynamicObject.getString("startcol");
                    DynamicObject att = firstAttDyn.getDynamicObject("fbasedataid");
                    String type = att.getString("type");
                    // The type is compared case-sensitively, so an attachment typed "XLSX" falls
                    // to the digit rule.
                    if ("xls".equals(type) || "xlsx".equals(type)) {
                        if (StringUtils.isEmpty(sheet)) {
                            this.addErrorMessage(entity,
                                    String.format(ResManager.loadKDString("%1$s：附件为excel表时，数据所在页签不能为空。",
                                            "EPDMImportSchemeEnableOp_2", "epm-epml-opplugin"), billNumber));
                        }
                        // 是否全为大写字母
                        for (int i = 0; i < startCol.length(); i++) {
                            char c = startCol.charAt(i);
                            // The loop stops at the first character outside A–Z, so at most one
                            // message is added; an empty start column has no characters and
                            // passes.
                            if (c < 'A' || c > 'Z') {
                                this.addErrorMessage(entity,
                                        String.format(ResManager.loadKDString("%1$s：附件为excel表时，数据起始列应只含大写字母。",
                                                "EPDMImportSchemeEnableOp_3", "epm-epml-opplugin"), billNumber));
                                break;
                            }
                        }
                    } else {
                        // 是否全为数字
                        for (int i = 0; i < startCol.length(); i++) {
                            char c = startCol.charAt(i);
                            // As with letters, the first non-digit ends the loop with a single
                            // message, and an empty start column passes.
                            if (c < '0' || c > '9') {
                                this.addErrorMessage(entity,
                                        String.format(ResManager.loadKDString("%1$s：附件不为excel表时，数据起始列应为数字。",
                                                "EPDMImportSchemeEnableOp_4", "epm-epml-opplugin"), billNumber));
                                break;
                            }
                        }
                    }
                } else {
                    this.addErrorMessage(entity,
                            String.format(ResManager.loadKDString("%1$s：附件不能为空。",
                                    "EPDMImportSchemeEnableOp_1", "epm-epml-opplugin"), billNumber));
                }
            }

            /**
             * 数据模型校验，关联的表是否在数据库中存在
             */
            private void dataModelCheck(ExtendedDataEntity entity, Object billNumber, DynamicObject dynamicObject,
                                        List<AbsDataSource> dsList) {
                // The check is skipped when no data model is linked. The table name is the part of
                // the model number before the first '@', lowercased with the root locale, so
                // "T_SALES@X" gives "t_sales". Each data source is asked through its DDLWrapper
                // whether that table exists.
                DynamicObject dataModel = dynamicObject.getDynamicObject("datamodel");
                if (dataModel == null) {
                    return;
                }
                String modelNumber = dataModel.getString("number");
                String[] split = modelNumber.split("@");
                // Holds the type names of data sources that lack the table; they are used both to
                // prune dsList and to build the message.
                List<String> noExistTables = new ArrayList<>(dsList.size());
                for (AbsDataSource ds : dsList) {
                    DDLWrapper ddlWrapper = DDLWrapper.factory(ds);
                    if (!ddlWrapper.tableExists(ds, split[0].toLowerCase(Locale.ROOT))) {
                        noExistTables.add(ds.getType().name());
                    }
                }
                // 移除关联表不存在的数据源
                if (noExistTables.size() > 0) {
                    // Pruning matches by type name, so every data source of a missing type is
                    // removed, and entityCheck then builds conversion functions only for those
                    // that remain.
                    dsList.removeIf(e -> noExistTables.contains(e.getType().name()));
                    // The missing sources are shown as labels through getDsTypeName, joined by
                    // commas into one message for the scheme.
                    String msg = String.join(",",
                            noExistTables.stream().map(e -> this.getDsTypeName(e)).collect(Collectors.toList()));
                    this.addErrorMessage(entity,
                            String.format(ResManager.loadKDString("%1$s：数据模型关联表不存在数据库(%2$s)。",
                                    "EPDMImportSchemeEnableOp_5", "epm-epml-opplugin"), billNumber, msg));
                }
            }

            /**
             * 列映射校验，左右两边是否有值，候选键是否至少有1个
             */
            private void entityCheck(ExtendedDataEntity entity, Object billNumber, DynamicObject dynamicObject,
                                     List<AbsDataSource> dsList) {
                // An empty mapping is reported and nothing else is checked. Otherwise, when a data
                // model exists, each row is checked for its candidate-key column and required
                // value. For each remaining data source, its static and default values must also
                // convert to the field's type. At least one row must be marked as a candidate key.
                DynamicObjectCollection entries = dynamicObject.getDynamicObjectCollection("entryentity");
                if (entries.isEmpty()) {
                    this.addErrorMessage(entity,
                            String.format(ResManager.loadKDString("%1$s：列映射不能为空。",
                                    "EPDMImportSchemeEnableOp_6", "epm-epml-opplugin"), billNumber));
                } else {
                    // 数据模型关联的字段
                    DynamicObject dataModel = dynamicObject.getDynamicObject("datamodel");
                    if (dataModel == null) {
                        return;
                    }
                    long pkValue = dataModel.getLong("id");
                    String modelNumber = dataModel.getString("number");
                    // 不同数据源，参数转换方法
                    Map<String, Map<String, Function<String, Object>>> fieldValueFuncMapByDS = EPDMImportSchemeHelper.getFieldValueFuncMap(
                            dataModel, pkValue, modelNumber, dsList);

                    // This map is looked up below with the field name uppercased; a field that is
                    // not found gives a null type.
                    Map<String, DataModelFieldDataTypeEnum> fieldDataTypeMap = EPDMImportSchemeHelper.queryFieldDataTypeMap(pkValue);

                    // Only whether this list is empty is used, after the loop.
                    List<String> candidateKeys = new ArrayList<>(4);
                    for (DynamicObject entry : entries) {
                        String value = entry.getString("value");
                        String col = entry.getString("colname");
                        String fieldName = entry.getString("fieldname");
                        String defaultValue = entry.getString("defaultvalue");
                        boolean isCandidateKey = entry.getBoolean("iscandidatekey");
                        if (isCandidateKey) {
                            candidateKeys.add(fieldName);
                        }
                        // A marked candidate key with no template column is reported even when it
                        // has a static value.
                        if (isCandidateKey && StringUtils.isEmpty(col)) {
                            candidateKeys.add(fieldName);
                            String candidateKeyTip = ResManager.loadKDString(
                                    "%1$s：%2$s作为候选键模板列名不能为空。",
                                    "EPDMImportSchemeEnableOp_7", "epm-epml-opplugin");
                            this.addErrorMessage(entity, String.format(candidateKeyTip, billNumber, fieldName));
                        }
                        // 必录字段，直接赋值和模板列名不能同时为空
                        boolean required = entry.getBoolean("isrequired");
                        // A required field passes when either a static value or a template column
                        // is given.
                        if (required && StringUtils.isEmpty(value) && StringUtils.isEmpty(col)) {
                            String bothNullTip = ResManager.loadKDString(
                                    "%1$s： 必录字段%2$s直接赋值和模板列名不能同时为空。",
                                    "EPDMImportSchemeEnableOp_8", "epm-epml-opplugin");
                            this.addErrorMessage(entity, String.format(bothNullTip, billNumber, fieldName));
                        }

                        // 直接赋值
                        String staticValue = entry.getString("value");
                        // A static value is either a recognised function (staticFx non-null) or a
                        // literal. A function is evaluated only when the field's type is known and
                        // among the types that function supports. Otherwise staticFxValue stays
                        // null and the value is reported as a type mismatch for each data source.
                        EPDMImportSchemeConstant.StaticFxEnum staticFx = EPDMImportSchemeConstant.StaticFxEnum.getFx(staticValue);
                        // 代表字段实际类型
                        DataModelFieldDataTypeEnum dataTypeEnum = fieldDataTypeMap.getOrDefault(fieldName.toUpperCase(Locale.ROOT), null);
                        // 直接赋值函数，先解析为值再判断
                        // 必须是支持的字段类型，且字段存在
                        String staticFxValue = (null != staticFx && null != dataTypeEnum && staticFx.getDataTypes().contains(dataTypeEnum))
                                ? EPDMImportSchemeHelper.getStaticFxValue(staticValue, dynamicObject) : null;

                        // 类型校验
                        for (Map.Entry<String, Map<String, Function<String, Object>>> fieldEntry : fieldValueFuncMapByDS.entrySet()) {
                            // 数据源名称
                            String dsTypeName = this.getDsTypeName(fieldEntry.getKey());

                            // 该列不存在时转换结果为空
                            Function<String, Object> valueConversion = fieldEntry.getValue().getOrDefault(fieldName.toUpperCase(Locale.ROOT), (s) -> null);

                            // 直接赋值有函数返回空，或者不是函数且函数转换返回空
                            if ((StringUtils.isNotEmpty(staticValue) && (null == staticFx) && getValue(valueConversion, staticValue) == null)
                                    || (null != staticFx) && staticFxValue == null) {
                                // The error fires when a non-empty literal fails conversion for
                                // this data source, or when a function value could not be
                                // resolved. A field missing from a data source gets a converter
                                // that returns null, so any literal for it fails. Messages repeat
                                // per data source, so two sources give two messages for one bad
                                // value.
                                String staticValueTip = ResManager.loadKDString(
                                        "%1$s：(%2$s)字段%3$s直接赋值%4$s不满足字段类型。",
                                        "EPDMImportSchemeEnableOp_9", "epm-epml-opplugin");
                                this.addErrorMessage(entity, String.format(staticValueTip, billNumber, dsTypeName, fieldName, staticValue));
                            }
                            // 默认值
                            if (StringUtils.isNotEmpty(defaultValue) && getValue(valueConversion, defaultValue) == null) {
                                // Default values are converted the same way for each data source,
                                // and an empty default is never checked.
                                String defaultValueTip = ResManager.loadKDString(
                                        "%1$s：(%2$s)字段%3$s默认值%4$s不满足字段类型。",
                                        "EPDMImportSchemeEnableOp_10", "epm-epml-opplugin");
                                this.addErrorMessage(entity, String.format(defaultValueTip, billNumber, dsTypeName, fieldName, defaultValue));
                            }
                        }
                    }
                    // This is raised once per scheme when no mapping row is marked as a candidate
                    // key.
                    if (candidateKeys.isEmpty()) {
                        this.addErrorMessage(entity,
                                String.format(ResManager.loadKDString("%1$s：列映射至少设置一个候选键。",
                                        "EPDMImportSchemeEnableOp_11", "epm-epml-opplugin"), billNumber));
                    }
                }
            }

            /**
             * 获取参数转换后的值，转换失败返回空
             */
            private Object getValue(Function<String, Object> valueConversion, String valueStr) {
                // Any exception from the converter counts as a failed conversion, the same as a
                // null result, so callers only need to test for null.
                try {
                   return valueConversion.apply(valueStr);
                } catch (Exception ex) {
                    return null;
                }
            }

            // Maps a data source type name to its display label, falling back to the raw name when
            // ImportDBTypeEnum does not recognise it.
            private String getDsTypeName(String dsTypeName) {
                ImportDBTypeEnum dbType = ImportDBTypeEnum.getBy(dsTypeName);
                return null != dbType ? dbType.getLabel() : dsTypeName;
            }

        });

    }
}
