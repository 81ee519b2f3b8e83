/*
 * Tests the web APIs end to end against one HTTP server that lives for the whole class. Before
 * every test the entity store and the cube registry are emptied. A fixture is then loaded with
 * user 7, permission on model SALES only, two data models, one voucher, cube CUBE1 and a t_sales
 * table holding O1:1 and O2:2. Each test posts JSON through post and checks the reply together
 * with the resulting table, entity store or cube, read back through table.
 */
package kd.epm.epml.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.host.Host;
import kd.bos.orm.EntityStore;
import kd.olap.server.CubeServer;

/** Each API by a POST to the gateway, on data built here. */
class EpmlWebApiTest {
    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; post reads the chosen port back from the server
        // address.
        server = Host.serve(0);
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @BeforeEach
    void load() {
        // Both stores are cleared before loading, so vouchers or cells added by one test never
        // reach the next.
        EntityStore.clear();
        CubeServer.cubes().clear();
        // The sql list drops and recreates t_sales, so database rows reset with the store. User 7
        // has a permission row only for model 10, which is why writes to T_COST@COST are refused.
        // CUBE1 belongs to app emr.
        Host.load(JSON.parseObject("""
                {"user": 7, "data": {
                  "epbs_model": [{"id": 10, "number": "SALES", "srcappnum": "epdm"}, {"id": 11, "number": "COST", "srcappnum": "epdm"},
                                 {"id": 12, "number": "CUBE1", "srcappnum": "emr"}],
                  "epbs_modelperm": [{"app": "epdm", "user": 7, "model": {"id": 10}, "permitem": "epdm_datamodel_cud"}],
                  "epdm_datamodel": [
                    {"id": 20, "number": "T_SALES@SALES", "model": {"id": 10}, "entryentity": [{"number": "org"}, {"number": "amount"}]},
                    {"id": 21, "number": "T_COST@COST", "model": {"id": 11}, "entryentity": [{"number": "org"}, {"number": "amount"}]}],
                  "epdm_voucher": [{"id": 30, "number": "PZ-000", "org": "O1"}]},
                 "cubes": {"CUBE1": [{"Entity": "E1", "Account": "A1", "value": 100}, {"Entity": "E2", "Account": "A1", "value": 200},
                                     {"Entity": "E1", "Account": "A2", "value": 300}]},
                 "sql": ["drop table if exists t_sales", "create table t_sales (org varchar(50), amount decimal(18,2))",
                         "insert into t_sales values ('O1', 1), ('O2', 2)"]}"""));
    }

    @Test
    void createCUDidGivesTheTokenOfDataModelAndUser() throws Exception {
        JSONObject r = post("/datamodelCUD/createCUDid", "{'params': {'dataModelNumber': 'T_SALES@SALES'}}");
        // The cudId decrypts to the data model number and the user id joined by a comma.
        assertEquals("T_SALES@SALES,7", EncrypterFactory.getAesEncrypter().decrypt(r.getJSONObject("data").getString("cudId")));
    }

    @Test
    void createInsertsRows() throws Exception {
        // The second row has no amount, so it is stored as null. The count is the number of
        // inserted rows, 2.
        JSONObject r = post("/datamodelCUD/create", "{'params': {'dataModelNumber': 'T_SALES@SALES', 'datas': [{'org': 'O3', 'amount': 3}, {'org': 'O4'}]}}");
        assertEquals(2, r.getJSONObject("data").getIntValue("count"));
        // Amounts print with two decimals because the column is decimal(18,2).
        assertEquals("[O1:1.00, O2:2.00, O3:3.00, O4:null]", table().toString());
    }

    @Test
    void updateSetsRowsByKeyFields() throws Exception {
        // Rows are matched on keyFields, so O1 and O2 keep their org and take the new amounts.
        post("/datamodelCUD/update", "{'params': {'dataModelNumber': 'T_SALES@SALES', 'keyFields': ['org'], 'datas': [{'org': 'O1', 'amount': 10}, {'org': 'O2', 'amount': 20}]}}");
        assertEquals("[O1:10.00, O2:20.00]", table().toString());
    }

    @Test
    void deleteRemovesRowsByConditions() throws Exception {
        // Each map is one condition set: {O1, 1} matches one row and {O9} matches none, so count
        // is 1.
        JSONObject r = post("/datamodelCUD/delete", "{'params': {'dataModelNumber': 'T_SALES@SALES', 'datas': [{'org': 'O1', 'amount': 1}, {'org': 'O9'}]}}");
        assertEquals(1, r.getJSONObject("data").getIntValue("count"));
        assertEquals("[O2:2.00]", table().toString());
    }

    @Test
    void queryGivesRowsByConditions() throws Exception {
        JSONObject r = post("/DataModelController/query", "{'params': {'dataModelNumber': 'T_SALES@SALES', 'conditions': {'org': 'O2'}}}");
        assertEquals(JSON.parseArray("[{'org': 'O2', 'amount': 2.00}]"), r.getJSONObject("data").getJSONArray("datas"));
    }

    @Test
    void dataModelWritesRefused() throws Exception {
        // Each entry holds the CUD action, its params and the expected message. The cases are: no
        // permission on COST, an unknown data model, a key that is not a model field, an update
        // row without its key field, and an empty delete condition.
        String[][] calls = {
                {"create", "{'dataModelNumber': 'T_COST@COST', 'datas': [{'org': 'O3'}]}", "当前用户没有数据模型T_COST@COST所属模型的数据维护权限。"},
                {"createCUDid", "{'dataModelNumber': 'T_NONE'}", "数据模型T_NONE不存在。"},
                {"create", "{'dataModelNumber': 'T_SALES@SALES', 'datas': [{'org': 'O3', 'x) values (1); --': 1}]}", "x) values (1); --不是数据模型的字段。"},
                {"update", "{'dataModelNumber': 'T_SALES@SALES', 'keyFields': ['org'], 'datas': [{'amount': 0}]}", "更新的每行数据都需要关键字段的值。"},
                {"delete", "{'dataModelNumber': 'T_SALES@SALES', 'datas': [{}]}", "删除条件不能为空。"}};
        for (String[] call : calls) {
            JSONObject r = post("/datamodelCUD/" + call[0], "{'params': " + call[1] + "}");
            // Every refusal carries the errorCode datamodelCUD-error followed by the message.
            assertEquals("datamodelCUD-error " + call[2], r.getString("errorCode") + " " + r.getString("message"));
        }
        // None of the refused calls touched t_sales.
        assertEquals("[O1:1.00, O2:2.00]", table().toString());
    }

    @Test
    void queryOlapDatasGivesCellsUnderFilter() throws Exception {
        // The filter on Account A1 selects two of the three cells. The comparison is order
        // sensitive, so E1 must come before E2.
        JSONObject r = post("/olap/queryOlapDatas", "{'appNum': 'emr', 'modelNum': 'CUBE1', 'parmas': {'filter': {'Account': ['A1']}}}");
        assertEquals(JSON.parseArray("[{'Account': 'A1', 'Entity': 'E1', 'value': 100}, {'Account': 'A1', 'Entity': 'E2', 'value': 200}]"), r.getJSONArray("data"));
        // Querying leaves the cube's three cells in place.
        assertEquals(3, CubeServer.cubes().get("CUBE1").size());
    }

    @Test
    void voucherBatchAddSavesEachMap() throws Exception {
        JSONObject r = post("/VoucherController/batchAdd", "{'params': [{'number': 'PZ-001', 'org': 'O1'}, {'number': 'PZ-002', 'org': 'O2'}]}");
        // batchAdd returns one new id per map, in request order, which is why index 1 is PZ-002.
        assertEquals(2, r.getJSONArray("data").size());
        // The store holds the fixture voucher plus the two added ones.
        assertEquals(3, EntityStore.table("epdm_voucher").size());
        assertEquals("PZ-002", EntityStore.table("epdm_voucher").get(r.getJSONArray("data").getLong(1)).getString("number"));
    }

    @Test
    void voucherDeleteRemovesByConditions() throws Exception {
        post("/VoucherController/batchAdd", "{'params': [{'number': 'PZ-001', 'org': 'O1'}, {'number': 'PZ-002', 'org': 'O2'}]}");
        // Both the org and the number list apply: PZ-000 and PZ-001 are both O1, so 2 are removed
        // and PZ-002 stays.
        JSONObject r = post("/VoucherController/delete", "{'params': {'org': 'O1', 'number': ['PZ-000', 'PZ-001']}}");
        assertEquals(2, r.getIntValue("data"));
        assertEquals("[PZ-002]", EntityStore.table("epdm_voucher").values().stream().map(v -> v.getString("number")).toList().toString());
    }

    @Test
    void olapAndVoucherInputsRefused() throws Exception {
        // Each entry holds the path, the raw body and the expected errorCode. The cases are: an
        // empty modelNum (001), an unknown app (099), CUBE1 asked for under epdm although its
        // model's srcappnum is emr (099), an empty batch (400) and empty delete conditions (400).
        String[][] calls = {
                {"/olap/queryOlapDatas", "{'appNum': 'emr', 'modelNum': ''}", "001"},
                {"/olap/queryOlapDatas", "{'appNum': 'abc', 'modelNum': 'CUBE1'}", "099"},
                {"/olap/queryOlapDatas", "{'appNum': 'epdm', 'modelNum': 'CUBE1'}", "099"},
                {"/VoucherController/batchAdd", "{'params': []}", "400"},
                {"/VoucherController/delete", "{'params': {}}", "400"}};
        for (String[] call : calls) {
            JSONObject r = post(call[0], call[1]);
            // Every refusal also reports status false.
            assertEquals(call[2] + " false", r.getString("errorCode") + " " + r.getBooleanValue("status"));
        }
        // Neither voucher call changed the store, which still holds only PZ-000.
        assertEquals(1, EntityStore.table("epdm_voucher").size());
    }

    private static JSONObject post(String path, String body) throws Exception {
        // Parsing and re-serialising turns the single-quoted literals used in the tests into
        // standard double-quoted JSON.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getAddress().getPort() + path))
                .POST(HttpRequest.BodyPublishers.ofString(JSON.parseObject(body).toJSONString())).build();
        // A new client is built for every call, and the reply must be a JSON object or the parse
        // fails.
        return JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    private static List<String> table() {
        List<String> rows = new ArrayList<>();
        // Ordering by org makes the string comparison deterministic; try-with-resources closes the
        // DataSet.
        try (DataSet ds = DB.queryDataSet("test", null, "select org, amount from t_sales order by org", null)) {
            // row.get keeps the decimal scale, so amounts read as 1.00, and a missing amount
            // prints as null.
            ds.forEachRemaining(row -> rows.add(row.getString("org") + ":" + row.get("amount")));
        }
        return rows;
    }
}
