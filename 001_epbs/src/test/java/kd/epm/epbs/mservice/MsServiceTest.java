/*
 * Covers service lookup by name in ServiceFactory and the business-model save service, which
 * writes rows either as cube cells or into a relational table. It also covers the save service's
 * refusal messages, the JSON-driven OLAP service, the rule-log cleanup threshold and the
 * repeatability of the permission-item upgrade. Each test starts from one model M1 with dimensions
 * Entity (21) and Account (22). It has a multidimensional business model 31 and a relational one,
 * 32, whose entry rows map column numbers org and acct to those dimensions. Both the entity store
 * and the cube server are emptied first, so cube contents from one test cannot leak into another.
 */
package kd.epm.epbs.mservice;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.db.DB;
import kd.bos.host.Host;
import kd.bos.orm.EntityStore;
import kd.bos.service.upgrade.IUpgradeService;
import kd.epm.epbs.business.mservice.BizDataModelCUDResponse;
import kd.epm.epbs.msevice.api.OlapMsService;
import kd.epm.epbs.mservice.impl.RuleExecuteLogAutoCleanTaskConfigService;
import kd.epm.epbs.servicehelper.ServiceFactory;
import kd.olap.server.CubeServer;

class MsServiceTest {
    private final BizModelSaveService saveService = (BizModelSaveService) ServiceFactory.getService("BizModelSaveService");

    @BeforeEach
    void data() {
        EntityStore.clear();
        // Cube contents live in CubeServer, separate from the entity store, so the refusal test's
        // empty-cube check needs them cleared too.
        CubeServer.cubes().clear();
        // Business model 32 is numbered t_bm_rel, the same name as the table the relational save
        // test creates.
        Host.load(JSON.parseObject("""
                {"data": {"epbs_dimtype": [{"id": 11}], "epbs_model": [{"id": 1, "number": "M1"}],
                  "epbs_dimension": [{"id": 21, "model": 1, "number": "Entity", "dimtype": 11},
                    {"id": 22, "model": 1, "number": "Account", "dimtype": 11}],
                  "epbs_bizmodel": [{"id": 31, "model": 1, "name": "多维", "entryentity": [
                      {"number": "org", "dimension": 21}, {"number": "acct", "dimension": 22}]},
                    {"id": 32, "model": 1, "number": "t_bm_rel", "isrelationmodel": true, "entryentity": [
                      {"number": "org", "dimension": 21}, {"number": "acct", "dimension": 22}]}]}}"""));
    }

    /** 字段名，或"名/别名" */
    private static RowMeta meta(String... fields) {
        // Each spec is split on "/": "x/t_acct" gives a field named x with alias t_acct, and a
        // spec without a slash gets a null alias.
        return new RowMeta(Arrays.stream(fields).map(f -> new Field(f.split("/")[0], f.contains("/") ? f.split("/")[1] : null)).toArray(Field[]::new));
    }

    @Test
    void lookupByAliasOrNameAndUnknownName() {
        // The alias EpbsBizCommonMsService resolves to a class named BizCommonMsServiceImpl. Each
        // listed name must resolve to a class whose simple name begins with that name.
        assertEquals("BizCommonMsServiceImpl", ServiceFactory.getService("EpbsBizCommonMsService").getClass().getSimpleName());
        for (String name : new String[]{"BizModelSaveService", "OlapMsService", "ErpIntegrationStartUpCallBackService",
                "RuleExecuteLogAutoCleanTaskConfigService", "ModelRolePermItemUpgradeService"}) {
            assertTrue(ServiceFactory.getService(name).getClass().getSimpleName().startsWith(name), name);
        }
        // An unknown name fails with a RuntimeException whose message includes the requested name.
        assertTrue(assertThrows(RuntimeException.class, () -> ServiceFactory.getService("NoSuch")).getMessage().contains("NoSuch"));
    }

    @Test
    void saveMultidimensionalRowsAsCellsWithAliasRename() {
        // The second column is named x, yet its cell lands on Account. This shows the alias t_acct
        // takes part in matching the column to the acct entry; values keep their types, 1.5 and
        // integer 2.
        BizDataModelCUDResponse response = saveService.save(1, 31, meta("org", "x/t_acct", "value"),
                List.of(new Object[]{"E01", "A01", 1.5}, new Object[]{"E02", "A02", 2}));
        assertEquals("200 OK BizModelSaveService-save", response.getCode() + " " + response.getMessage() + " " + response.getTraceInfo().getOpName());
        // select with a null filter returns every cell, keyed by its dimension-to-member map.
        assertEquals(Map.of(Map.of("Entity", "E01", "Account", "A01"), 1.5, Map.of("Entity", "E02", "Account", "A02"), 2),
                CubeServer.select("M1", null));
    }

    @Test
    void saveRelationalRowsIntoTable() {
        // Recreating the table keeps the two-row check below independent of earlier runs.
        DB.execute(null, "drop table if exists t_bm_rel; create table t_bm_rel (org varchar(9), acct varchar(9), value decimal(9,2))", null);
        BizDataModelCUDResponse response = saveService.save(1, 32, meta("org", "acct", "value"),
                List.of(new Object[]{"E01", "A01", 10}, new Object[]{"E02", "A02", 20}));
        assertEquals(200, response.getCode());
        DataSet rows = DB.queryDataSet("t", null, "select org || acct || value v from t_bm_rel order by org", null);
        // decimal(9,2) stores 10 as 10.00, so the concatenation reads "E01A0110.00". The hasNext
        // check proves exactly two rows were written.
        assertEquals("E01A0110.00 E02A0220.00", rows.next().getString("v") + " " + rows.next().getString("v"));
        assertFalse(rows.hasNext());
    }

    @Test
    void saveRefusals() {
        List<Object[]> rows = List.<Object[]>of(new Object[]{"E01", 1});
        // An empty RowMeta is refused before the rows are looked at.
        assertEquals("NULL RowMeta Error.", saveService.save(1, 31, new RowMeta(), rows).getMessage());
        assertEquals("Rows Is Empty.", saveService.save(1, 31, meta("org", "value"), List.of()).getMessage());
        // Model 7 is not loaded, so the save stops at the model lookup.
        assertEquals("模型7不存在。", saveService.save(7, 31, meta("org", "value"), rows).getMessage());
        BizDataModelCUDResponse noBizModel = saveService.save(1, 99, meta("org", "value"), rows);
        // A missing business model gives code 500 and still echoes the requested id 99 in the
        // response.
        assertEquals("500 业务模型99不存在。 99", noBizModel.getCode() + " " + noBizModel.getMessage() + " " + noBizModel.getBizModelId());
        // Business model 31 has no entry numbered cur, and the message names the model by its
        // name, 多维.
        assertEquals("模型多维不存在编码为cur的维度。", saveService.save(1, 31, meta("cur/t_currency", "value"), rows).getMessage());
        // None of the refused saves reached the cube server.
        assertTrue(CubeServer.cubes().isEmpty());
    }

    @Test
    void olapSaveQueryExistMembersAndBadJson() {
        OlapMsService olap = (OlapMsService) ServiceFactory.getService("OlapMsService");
        // Rows are keyed by dimension numbers plus a value field, inside a JSON string that names
        // the cube.
        olap.saveData("{cube: 'M1', rows: [{Entity: 'E01', Account: 'A01', value: 1}, {Entity: 'E02', Account: 'A01', value: 2},"
                + " {Entity: 'E02', Account: 'A02', value: 3}]}");
        // Filtering Entity to E02 keeps the second and third rows, whose values are 2 and 3 in
        // insertion order.
        assertEquals(List.of(2, 3), olap.queryData("{cube: 'M1', filters: {Entity: ['E02']}}").getRows().stream().map(r -> r.get("value")).toList());
        // With Account limited to A01, the first two rows match. Their members per dimension are
        // E01 and E02 for Entity and only A01 for Account.
        assertEquals(Map.of("Entity", List.of("E01", "E02"), "Account", List.of("A01")),
                olap.queryExistMembers("{cube: 'M1', filters: {Account: ['A01']}}"));
        // Malformed JSON raises IllegalArgumentException carrying the input text.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> olap.queryData("{cube:")).getMessage().contains("{cube:"));
    }

    @Test
    void ruleLogCleanOnlyAboveLimit() {
        RuleExecuteLogAutoCleanTaskConfigService service = (RuleExecuteLogAutoCleanTaskConfigService)
                ServiceFactory.getService("RuleExecuteLogAutoCleanTaskConfigService");
        DB.execute(null, "delete from t_emr_rulelog", null);
        // system_range(1, 100000) inserts exactly 100000 rows, and that count does not enable the
        // schedule.
        DB.execute(null, "insert into t_emr_rulelog (fid) select x from system_range(1, 100000)", null);
        assertFalse(service.enableSchedule());
        DB.execute(null, "insert into t_emr_rulelog (fid) values (?)", new Object[]{100001L});
        // One more row, 100001 in all, enables it, so the limit is strictly greater than 100000.
        assertTrue(service.enableSchedule());
    }

    @Test
    void permItemUpgradeTwiceChangesNothingMore() {
        // Permission items 501 and 502 belong to app epbs and 503 to emr. Role 601 already lists
        // 501, and role 602 lists nothing.
        Host.load(JSON.parseObject("""
                {"data": {"epbs_permitem": [{"id": 501, "app": "epbs"}, {"id": 502, "app": "epbs"}, {"id": 503, "app": "emr"}],
                  "epbs_modelrole": [{"id": 601, "entryentity": [{"permitem": 501}]}, {"id": 602}]}}"""));
        IUpgradeService service = (IUpgradeService) ServiceFactory.getService("ModelRolePermItemUpgradeService");
        for (int run = 0; run < 2; run++) {
            // The arguments only have to be well-formed, and the loop runs the upgrade twice.
            assertTrue(service.afterExecuteSqlWithResult("1", "1", "epm", "a.sql").isSuccess());
            // Both roles end with exactly 501 and 502: 503 is left out, and 501 is not added a
            // second time. The second run yields the same lists.
            assertEquals("[[501, 502], [501, 502]]", EntityStore.table("epbs_modelrole").values().stream()
                    .map(r -> r.getDynamicObjectCollection("entryentity").stream().map(e -> e.getLong("permitem")).toList()).toList().toString());
        }
    }
}
