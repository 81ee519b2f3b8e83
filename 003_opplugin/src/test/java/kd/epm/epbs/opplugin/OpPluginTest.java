/*
 * Tests operation plugins and validators end to end. Each test writes one JSON request holding
 * preload rows, the operation name, the entity and the validator or plugin class names. It then
 * checks the returned error messages in order and the rows left in the store. Tests that need a
 * network peer open a local ServerSocket or an HTTP server on a free port and write that port into
 * the request.
 */
package kd.epm.epbs.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Host;
import kd.bos.orm.EntityStore;

/** Each operation as the platform runs it: a call through the Host on data loaded into the store. */
class OpPluginTest {

    @BeforeEach
    void clear() {
        // Every test starts from an empty store, so rows left by one run cannot affect another.
        EntityStore.clear();
    }

    static OperationResult run(String call) throws Exception {
        // The same parsed object goes to both Host.load and Host.call, so preload rows and request
        // travel together. Requests without a data key, such as the number-check test, still pass
        // through load.
        JSONObject json = JSON.parseObject(call);
        Host.load(json);
        return (OperationResult) Host.call(json);
    }

    static List<String> messages(OperationResult result) {
        // Messages come back in the order the result holds them, and the asserts compare whole
        // lists, so that order matters.
        return result.getAllErrorInfo().stream().map(OperateErrorInfo::getMessage).collect(Collectors.toList());
    }

    static List<String> values(String entity, String field) {
        // Reads one field as a string from every stored row. The asserts compare lists, so they
        // depend on the table's iteration order.
        return EntityStore.table(entity).values().stream().map(o -> o.getString(field)).collect(Collectors.toList());
    }

    @Test
    void baseSaveValidatorChecksNumbers() throws Exception {
        // Only "Org_1.a-b" is accepted. The refused numbers differ from it by a leading
        // underscore, a doubled dot and non-Latin characters.
        OperationResult result = run("""
                {"operation": "save", "entity": "epbs_basedataobject", "validators": ["kd.epm.epbs.opplugin.BaseSaveValidator"],
                 "objects": [{"number": "Org_1.a-b"}, {"number": "_org"}, {"number": "a..b"}, {"number": "组织"}]}""");
        // Row indexes count from 0, so the accepted first object is index 0 and the three refusals
        // are 1, 2 and 3.
        assertEquals(List.of(1, 2, 3), result.getAllErrorInfo().stream().map(OperateErrorInfo::getRowIndex).collect(Collectors.toList()));
        assertEquals(List.of("Org_1.a-b"), values("epbs_basedataobject", "number"));
    }

    @Test
    void baseObjectDeleteValidatorGivesOneMessagePerReason() throws Exception {
        // A is enabled and referenced by a dimension, so it gets two messages. B is disabled but
        // referenced by a dimension and a relation-model entity, so it also gets two. C has no
        // reference and is deleted.
        OperationResult result = run("""
                {"data": {"epbs_basedataobject": [{"id": 1, "name": "A", "enable": "1"}, {"id": 2, "name": "B", "enable": "0"},
                                                  {"id": 3, "name": "C", "enable": "0"}],
                          "emr_dimension": [{"basedataid": 1}, {"basedataid": 2}], "emr_relationmodelentity": [{"basedataid": 2}]},
                 "operation": "delete", "entity": "epbs_basedataobject",
                 "validators": ["kd.epm.epbs.opplugin.bd.manager.validator.BaseObjectDeleteValidator"], "ids": [1, 2, 3]}""");
        assertEquals(List.of("实体“A”已启用，不允许删除。", "实体“A”被维度引用，不允许删除。", "实体“B”被维度引用，不允许删除。",
                "实体“B”被多维模型引用，不允许删除。"), messages(result));
        assertEquals(List.of("A", "B"), values("epbs_basedataobject", "name"));
    }

    @Test
    void modelDeleteRemovesEachModelsDataButNotASchemeTarget() throws Exception {
        // Every model owns a permission row, a dimension, a member-tree row and a member. Model 3
        // is the target of scheme S1, and the extra tables only hold rows for models 1 and 2.
        OperationResult result = run("""
                {"data": {"epbs_model": [{"id": 1, "number": "M1", "srcappnum": "emr"}, {"id": 2, "number": "M2", "srcappnum": "emr"},
                                         {"id": 3, "number": "M3", "srcappnum": "emr"}],
                          "epbs_modelperm": [{"app": "emr", "model": 1}, {"app": "emr", "model": 2}, {"app": "emr", "model": 3}],
                          "epbs_dimtype": [{"id": 10, "membertreemodel": "epbs_entitymembertree", "basemembermodel": "epbs_entitymember"}],
                          "epbs_dimension": [{"id": 20, "model": 1, "dimtype": 10}, {"id": 21, "model": 2, "dimtype": 10},
                                             {"id": 22, "model": 3, "dimtype": 10}],
                          "epbs_entitymembertree": [{"model": 1}, {"model": 2}, {"model": 3}],
                          "epbs_entitymember": [{"dimension": 20}, {"dimension": 21}, {"dimension": 22}],
                          "epbs_struct_view": [{"model": 1}, {"model": 2}], "epbs_propertydefined": [{"model": 2}],
                          "epbs_membpropval": [{"model": 2}], "epbs_businessdomain": [{"model": 1}], "epbs_dimmodelref": [{"model": 2}],
                          "epbs_mc_disscheme": [{"number": "S1", "entryentity": [{"tarmodel": 3}]}]},
                 "operation": "delete", "entity": "epbs_model", "plugins": ["kd.epm.epbs.opplugin.bd.model.ModelDeleteOp"], "ids": [1, 2, 3]}""");
        // The refusal text is the one ModelDeleteValidator formats from the model number M3 and
        // the scheme number S1.
        assertEquals(List.of("体系M3是分发方案S1的目标体系，不允许删除。"), messages(result));
        assertEquals(List.of("M3"), values("epbs_model", "number"));
        // The refused model keeps all of its own rows, while models 1 and 2 lose theirs.
        for (String entity : List.of("epbs_modelperm", "epbs_dimension", "epbs_entitymembertree")) {
            assertEquals(List.of("3"), values(entity, "model"), entity);
        }
        // Member 22 survives because it hangs off dimension 22, which belongs to model 3.
        assertEquals(List.of("22"), values("epbs_entitymember", "dimension"));
        // These tables had rows only for the deleted models, so they end empty.
        for (String entity : List.of("epbs_struct_view", "epbs_propertydefined", "epbs_membpropval", "epbs_businessdomain", "epbs_dimmodelref")) {
            assertTrue(values(entity, "model").isEmpty(), entity);
        }
    }

    static String zip(String json) throws Exception {
        // Gzips the UTF-8 bytes, then Base64-encodes them.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The Java "\\n" is a backslash and an n. After formatting into the JSON text and parsing,
        // this becomes a real newline, so the value reaches the import as " <base64>\n" with
        // surrounding whitespace.
        return " " + Base64.getEncoder().encodeToString(bytes.toByteArray()) + "\\n";
    }

    @Test
    void fileResourceImportImportsUpdateRows() throws Exception {
        String org = zip("{\"$entityname\": \"epbs_basedataobject\", \"number\": \"ORG\", \"name\": \"组织\"}");
        String dim = zip("{\"$entityname\": \"epbs_dimtype\", \"number\": \"DT\", \"entryentity\": [{\"seq\": 1}]}");
        // One UPDATE, one ADD of the same ORG record, one unreadable payload and one reference
        // UPDATE of a dimension type. Only ORG already exists, with id 7.
        OperationResult result = run("""
                {"data": {"epbs_basedataobject": [{"id": 7, "number": "ORG", "name": "旧"}]},
                 "operation": "import", "entity": "epbs_importdata", "plugins": ["kd.epm.epbs.opplugin.dataimport.FileResourceImportOp"],
                 "objects": [{"main_resources": [{"main_importing_operation": "UPDATE", "main_res_data": "%s"},
                                                 {"main_importing_operation": "ADD", "main_res_data": "%s"},
                                                 {"main_importing_operation": "UPDATE", "main_res_data": "broken"}],
                              "ref_resources": [{"ref_importing_operation": "UPDATE", "ref_res_data": "%s"}]}]}""".formatted(org, org, dim));
        // Only the updated existing record, id 7, is reported as a success primary key.
        assertEquals(List.of(7L), result.getSuccessPkIds());
        // One code per resource, main resources first and then the reference: the ADD of an
        // existing number is OMITTED and "broken" is FAILED.
        assertEquals(List.of("SUCCESS", "OMITTED", "FAILED", "SUCCESS"),
                result.getAllErrorInfo().stream().map(OperateErrorInfo::getErrorCode).collect(Collectors.toList()));
        assertTrue(result.getMessage().startsWith("导入基础资料：epbs_basedataobject，编码：ORG，导入成功。"), result.getMessage());
        // The UPDATE replaced the old name 旧 with 组织 on record 7 without adding a second ORG row.
        assertEquals(List.of("组织"), values("epbs_basedataobject", "name"));
        // The reference UPDATE stored the dimension type with its single entry row, although no DT
        // row was preloaded.
        assertEquals(1, EntityStore.table("epbs_dimtype").values().iterator().next().getDynamicObjectCollection("entryentity").size());
    }

    /**
     * The objects text is spliced into a save request that always preloads data source DS1, so
     * number DS1 counts as taken.
     */
    static List<String> saveDataSource(String dataSource) throws Exception {
        return messages(run("""
                {"data": {"epbs_datasource": [{"id": 1, "number": "DS1"}]}, "operation": "save", "entity": "epbs_datasource",
                 "validators": ["kd.epm.epbs.opplugin.datasource.DataSourceValidator"], "objects": [%s]}""".formatted(dataSource)));
    }

    @Test
    void dataSourceValidatorChecksFieldsNumberAndConnection() throws Exception {
        // The first object lacks a number and the second lacks a server address, giving one
        // message each.
        assertEquals(List.of("编码未填写。", "服务器地址未填写。"),
                saveDataSource("{\"name\": \"n\", \"serveraddress\": \"s\"}, {\"number\": \"DS2\", \"name\": \"n\"}"));
        assertEquals(List.of("编码重复。"), saveDataSource("{\"number\": \"DS1\", \"name\": \"n\", \"serveraddress\": \"s\"}"));
        // Port 0 lets the OS pick a free port for the socket the data source connects to.
        try (ServerSocket olap = new ServerSocket(0)) {
            String ds = "{\"number\": \"DS2\", \"name\": \"n\", \"serveraddress\": \"s\", \"type\": \"1\", \"password\": \"p\", \"dataconnect\": \"127.0.0.1:";
            // While the socket is listening, a type "1" source with password and host:port saves
            // with no messages.
            assertEquals(List.of(), saveDataSource(ds + olap.getLocalPort() + "\"}"));
            olap.close();
            // After close the same port refuses connections. The number changes to DS3 so that
            // only the connection check can fail.
            assertEquals(List.of("连接失败。"), saveDataSource(ds.replace("DS2", "DS3") + olap.getLocalPort() + "\"}"));
        }
    }

    @Test
    void disSchemeSaveChecksNumberTargetsAndOtherSchemes() throws Exception {
        // S1 repeats an existing number and has no entry rows. S2 repeats target 8 in rows 1 and
        // 2, and its target 9 is already used by S1 under number M9. S3 is valid.
        OperationResult result = run("""
                {"data": {"epbs_mc_disscheme": [{"id": 1, "number": "S1", "name": "方案一", "entryentity": [{"tarmodel": 9, "tarmodelnum": "M9"}]}]},
                 "operation": "save", "entity": "epbs_mc_disscheme", "plugins": ["kd.epm.epbs.opplugin.erp.McDisSchemeSaveOp"],
                 "objects": [{"number": "S1", "entryentity": []},
                             {"number": "S2", "entryentity": [{"seq": 1, "tarmodel": 8}, {"seq": 2, "tarmodel": 8}, {"seq": 3, "tarmodel": 9}]},
                             {"number": "S3", "entryentity": [{"seq": 1, "tarmodel": 7}]}]}""");
        // S1 gets two messages, so the checks keep running after the first failure. The last
        // message names the other scheme by its name, 方案一.
        assertEquals(List.of("方案编码已存在，请重新输入。", "请设置接收目标。", "第1行与2行目标体系编码重复，不允许重复设置目标体系编码。",
                "目标体系编码“M9”与方案“方案一“的目标体系编码，不允许重复设置目标体系编码。"), messages(result));
        // The preloaded S1 and the new S3 remain; S2 is not saved.
        assertEquals(List.of("S1", "S3"), values("epbs_mc_disscheme", "number"));
    }

    @Test
    void disSchemeDeleteKeepsSchemesWithRecordsAndRemovesDetails() throws Exception {
        // Only S1 has a scheme record, and each scheme has one detail row.
        OperationResult result = run("""
                {"data": {"epbs_mc_disscheme": [{"id": 1, "number": "S1"}, {"id": 2, "number": "S2"}],
                          "epbs_mc_scheme_record": [{"scheme": 1}], "epbs_mc_scheme_detail": [{"scheme": 1}, {"scheme": 2}]},
                 "operation": "delete", "entity": "epbs_mc_disscheme", "plugins": ["kd.epm.epbs.opplugin.erp.McDisSchemeDeleteOp"], "ids": [1, 2]}""");
        assertEquals(List.of("方案存在分发记录，不允许删除。"), messages(result));
        assertEquals(List.of("S1"), values("epbs_mc_disscheme", "number"));
        // Deleting S2 also removed its detail row, while S1's detail stays with the refused
        // scheme.
        assertEquals(List.of("1"), values("epbs_mc_scheme_detail", "scheme"));
    }

    @Test
    void reportSchemeDisableRefusesDisabledAndBusySchemes() throws Exception {
        // R1 is already disabled. R2 has an execution record with status 7 and R3 one with status
        // 9, and only R2's status blocks disabling.
        OperationResult result = run("""
                {"data": {"epbs_mc_rpt_scheme": [{"id": 1, "number": "R1", "enable": "0"}, {"id": 2, "number": "R2", "enable": "1"},
                                                 {"id": 3, "number": "R3", "enable": "1"}],
                          "epbs_mc_rpt_execrecord": [{"scheme": 2, "status": "7"}, {"scheme": 3, "status": "9"}]},
                 "operation": "disable", "entity": "epbs_mc_rpt_scheme",
                 "validators": ["kd.epm.epbs.opplugin.erp.up.validator.ErpMcRrptschemeDisableValidator"], "ids": [1, 2, 3]}""");
        assertEquals(List.of("方案R1已禁用，无需禁用。", "方案R2正在上报或者接收中，不允许禁用。"), messages(result));
        // R3 is the only scheme switched from 1 to 0.
        assertEquals(List.of("0", "1", "0"), values("epbs_mc_rpt_scheme", "enable"));
    }

    @Test
    void reportSchemeEnableAsksTheMasterGroupTenant() throws Exception {
        // Host.serve(0) starts an HTTP server on a free port, and the tenant row's url points at
        // it.
        HttpServer tenant = Host.serve(0);
        try {
            // R2, R3 and R4 share model 1. R3 differs from R2 only in tarmodel 6, which has no
            // epbs_model row. R4 also uses bizmodel 3, which no tenant row lists.
            OperationResult result = run("""
                    {"data": {"epbs_model": [{"id": 5, "number": "M5", "name": "主集团体系"}],
                              "epbs_csty_tenant": [{"number": "T1", "url": "http://127.0.0.1:%d", "model": 1, "bizmodel": 2}],
                              "epbs_mc_rpt_scheme": [{"id": 1, "number": "R1", "enable": "1"},
                                                     {"id": 2, "number": "R2", "enable": "0", "model": 1, "bizmodel": 2, "tarmodel": 5},
                                                     {"id": 3, "number": "R3", "enable": "0", "model": 1, "bizmodel": 2, "tarmodel": 6},
                                                     {"id": 4, "number": "R4", "enable": "0", "model": 1, "bizmodel": 3, "tarmodel": 7}]},
                     "operation": "enable", "entity": "epbs_mc_rpt_scheme",
                     "validators": ["kd.epm.epbs.opplugin.erp.up.validator.ErpMcRrptschemeEnableValidator"], "ids": [1, 2, 3, 4]}"""
                    .formatted(tenant.getAddress().getPort()));
            assertEquals(List.of("方案R1已启用，无需启用。", "方案R3主集团接口不可用，不允许启用。", "方案R4主集团接口不可用，不允许启用。"), messages(result));
            // R1 was already enabled and R2 is the only one switched on; R3 and R4 stay 0.
            assertEquals(List.of("1", "1", "0", "0"), values("epbs_mc_rpt_scheme", "enable"));
        } finally {
            // Stopping in finally frees the port even when an assert fails.
            tenant.stop(0);
        }
    }
}
