/*
 * Drives the ERP integration callback service against an in-memory entity store that is rebuilt
 * before each test. The store holds to-do notices, scheme records, report execution records, ISC
 * triggers and reconciliation schemes. Each test passes a callback a map parsed from JSON. It then
 * reads rows back by primary key through the status and message helpers and compares list strings
 * such as "[1, 1, 0, 0]". Tests that call data() partway through restart from the same rows, so
 * the second half does not see the first half's changes.
 */
package kd.epm.epbs.mservice;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.stream.LongStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.host.Host;
import kd.bos.orm.EntityStore;
import kd.epm.epbs.msevice.api.ErpIntegrationStartUpCallBackService;
import kd.epm.epbs.servicehelper.ServiceFactory;

class ErpCallBackServiceTest {
    /**
     * Message the service stores on a record whose reported counts show a difference, as checked
     * on scheme record 452 and execution record 802.
     */
    private static final String DIFF = "数据集成失败:数据同步存在差异数据。";
    private final ErpIntegrationStartUpCallBackService service =
            (ErpIntegrationStartUpCallBackService) ServiceFactory.getService("ErpIntegrationStartUpCallBackService");

    @BeforeEach
    void data() {
        // Clearing first lets data() be called again inside a test to get the untouched rows back.
        EntityStore.clear();
        // Notices 401 to 403 share batch 1001 and 404 is batch 1002. tenantinfo is a
        // colon-delimited id list: 403's ":20011:" contains the text 2001 but not the token
        // ":2001:", so the later asserts show matching by whole token.
        Host.load(JSON.parseObject("""
                {"data": {"epbs_model": [{"id": 1, "number": "M1", "srcappnum": "epbs"}], "epbs_mc_todolist": [
                    {"id": 401, "batchid": 1001, "status": "0", "tenantinfo": ":2001:2002:", "tenant": "3001", "tarmodel": 1},
                    {"id": 402, "batchid": 1001, "status": "0", "tenantinfo": ":2001:", "tenant": "3001"},
                    {"id": 403, "batchid": 1001, "status": "0", "tenantinfo": ":20011:", "tenant": "3002"},
                    {"id": 404, "batchid": 1002, "status": "0", "tenantinfo": ":2001:", "tenant": "3001"}],
                  "epbs_mc_scheme_record": [{"id": 451, "batchid": 1001, "tenant": 2001, "status": "5"},
                    {"id": 452, "batchid": 1001, "tenant": 2001, "status": "5"}, {"id": 453, "batchid": 1001, "tenant": 2002, "status": "5"}],
                  "epbs_mc_rpt_scheme": [{"id": 701}, {"id": 702}], "epbs_mc_isc_trigger": [{"id": 801}, {"id": 802}],
                  "epbs_mc_rpt_execrecord": [{"id": 801, "scheme": 701, "status": "3", "totalcount": 10},
                    {"id": 802, "scheme": 702, "status": "3", "totalcount": 5}],
                  "epbs_mc_rec_scheme": [{"id": 901, "status": "5"}, {"id": 902, "status": "5"}]}}"""));
    }

    /**
     * The callback strings use unquoted keys and single quotes, which fastjson's lenient parser
     * accepts; the returned JSONObject is itself a Map.
     */
    private static Map<String, Object> result(String json) {
        return JSON.parseObject(json);
    }

    /** 各主键的status，已删除为null */
    private static String status(String entity, long... ids) {
        // Each id is looked up in the named table, and a missing row becomes null. The list's
        // toString gives the compared text, e.g. ids 401..404 with two rows deleted give "[null,
        // null, 0, 0]".
        return LongStream.of(ids).mapToObj(id -> EntityStore.table(entity).get(id)).map(o -> o == null ? null : o.getString("status")).toList().toString();
    }

    /**
     * Assumes the row exists; a deleted row would fail here rather than return null.
     */
    private static Object message(String entity, long id) {
        return EntityStore.table(entity).get(id).get("message");
    }

    @Test
    void successTarCallbackProcessesOrDeletesNotices() throws Exception {
        // The trigger number pairs a batch id with a tenant id, as the rows below show. Batch 1009
        // has no notices, so the call still answers "ok" but changes nothing.
        assertEquals("ok", service.successTarCallback(result("{triggerNumber: '1009_2001', successCount: 2}")));
        assertEquals("[0, 0, 0, 0]", status("epbs_mc_todolist", 401, 402, 403, 404));
        // With failCount 0, notices 401 and 402 (batch 1001, tenant 2001 in tenantinfo) go from 0
        // to 1. Notice 403 (token 20011) and notice 404 (batch 1002) stay 0.
        service.successTarCallback(result("{triggerNumber: '1001_2001', successCount: 2, failCount: 0}"));
        assertEquals("[1, 1, 0, 0]", status("epbs_mc_todolist", 401, 402, 403, 404));
        data();
        // With one failure, the same two notices are deleted instead of updated, so status reports
        // null for them.
        service.successTarCallback(result("{triggerNumber: '1001_2001', successCount: 1, failCount: 1}"));
        assertEquals("[null, null, 0, 0]", status("epbs_mc_todolist", 401, 402, 403, 404));
    }

    @Test
    void failedTarCallbacksOnlyAnswer() throws Exception {
        // Both failure callbacks answer "ok" yet leave every notice and reconciliation scheme
        // status as loaded.
        assertEquals("ok", service.failedTarCallback(result("{triggerNumber: '1001_2001'}")));
        assertEquals("ok", service.failedTarCallback2Rpt(result("{triggerId: 901}")));
        assertEquals("[0, 0, 0, 0]", status("epbs_mc_todolist", 401, 402, 403, 404));
        assertEquals("[5, 5]", status("epbs_mc_rec_scheme", 901, 902));
    }

    @Test
    void srcCallbacksSetSchemeRecords() throws Exception {
        // Records 451 and 452 (batch 1001, tenant 2001) move from 5 to 7, while 453 (tenant 2002)
        // stays 5.
        service.successSrcCallback(result("{triggerNumber: '1001_2001', successCount: 3, failCount: 0}"));
        assertEquals("[7, 7, 5]", status("epbs_mc_scheme_record", 451, 452, 453));
        // Zero successes and zero failures set the same two records to 4 with the difference
        // message. This overwrites the 7s, so call order decides the final state.
        service.successSrcCallback(result("{triggerNumber: '1001_2001', successCount: 0, failCount: 0}"));
        assertEquals("[4, 4, 5]", status("epbs_mc_scheme_record", 451, 452, 453));
        assertEquals(DIFF, message("epbs_mc_scheme_record", 452));
        // The failure callback for tenant 2002 sets record 453 to 4 and copies the callback's own
        // message text onto it.
        assertEquals("ok", service.failedSrcCallback(result("{triggerNumber: '1001_2002', message: '目标不可用'}")));
        assertEquals("[4, 4, 4]", status("epbs_mc_scheme_record", 451, 452, 453));
        assertEquals("目标不可用", message("epbs_mc_scheme_record", 453));
    }

    @Test
    void srcCallbacks2RptSyncRecordAndTrigger() throws Exception {
        // Execution record 801 expects totalcount 10 and gets 10 successes, so it ends at 5.
        // Record 802 expects 5 but gets 4, so it ends at 4 with the difference message. Both ISC
        // triggers with the same ids are removed.
        service.successSrcCallback2Rpt(result("{triggerId: 801, successCount: 10, failCount: 0}"));
        service.successSrcCallback2Rpt(result("{triggerId: 802, successCount: 4, failCount: 0}"));
        assertEquals("[5, 4]", status("epbs_mc_rpt_execrecord", 801, 802));
        assertEquals(DIFF, message("epbs_mc_rpt_execrecord", 802));
        assertTrue(EntityStore.table("epbs_mc_isc_trigger").isEmpty());
        data();
        // The map is passed in with success true; the assert below shows the service writes false
        // back into its argument.
        Map<String, Object> failed = result("{triggerId: 801, successCount: 9, failCount: 1, success: true}");
        service.failedSrcCallback2Rpt(failed);
        assertEquals(false, failed.get("success"));
        // Only record 801 changes, from 3 to 4; 802 keeps its loaded 3, and both triggers stay in
        // place.
        assertEquals("[4, 3]", status("epbs_mc_rpt_execrecord", 801, 802));
        assertEquals(2, EntityStore.table("epbs_mc_isc_trigger").size());
    }

    @Test
    void successTarCallback2RptWaitsOnlyWhenClean() throws Exception {
        // Zero counts leave both reconciliation schemes at 5.
        service.successTarCallback2Rpt(result("{triggerId: 901, successCount: 0, failCount: 0}"));
        assertEquals("[5, 5]", status("epbs_mc_rec_scheme", 901, 902));
        // Two successes with no failures set scheme 901 to 7, and scheme 902 is untouched.
        service.successTarCallback2Rpt(result("{triggerId: 901, successCount: 2, failCount: 0}"));
        assertEquals("[7, 5]", status("epbs_mc_rec_scheme", 901, 902));
    }
}
