/*
 * Tests the enable operation for import schemes against a fixture that is rebuilt before every
 * test. The fixture has two H2 datasources, two data models and four schemes. Each test runs
 * "enable" on chosen scheme ids and compares the returned error messages, in order, with the
 * expected list.
 */
package kd.epm.epdm.opplugin;

import static kd.epm.epdm.opplugin.OpRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.epm.epdm.opplugin.importscheme.EPDMImportSchemeEnableOp;

class EPDMImportSchemeEnableOpTest {
    @BeforeEach
    void load() {
        // Only datasource 81 gets the t_sale table from the sql list; model 92 (T_COST) points at
        // datasource 82, which has no table. DB_CLOSE_DELAY=-1 keeps the in-memory database alive
        // between connections. Schemes 3 and 4 hold the faulty settings that attachmentAndMapping
        // expects.
        OpRun.load("""
                {"sql": ["CREATE TABLE IF NOT EXISTS t_sale(no VARCHAR(9), qty INT, amt DECIMAL(9,2), dt DATE)"],
                 "data": {"epdm_datasource": [{"id": 81, "type": "H2", "url": "jdbc:h2:mem:epm;DB_CLOSE_DELAY=-1"},
                    {"id": 82, "type": "H2", "url": "jdbc:h2:mem:ds2"}],
                  "epdm_datamodel": [{"id": 91, "number": "T_SALE@X", "dsentry": [{"datasource": {"id": 81}}],
                    "entryentity": [{"number": "no", "datatype": "text"}, {"number": "qty", "datatype": "integer"},
                      {"number": "amt", "datatype": "decimal"}, {"number": "dt", "datatype": "date"}]},
                   {"id": 92, "number": "T_COST", "dsentry": [{"datasource": {"id": 82}}]}],
                  "epdm_importscheme": [
                   {"id": 1, "number": "S1", "datamodel": {"id": 91, "number": "T_SALE@X"}, "sheet": "s", "startcol": "AB",
                    "attachment": [{"fbasedataid": {"type": "xlsx"}}], "entryentity": [{"fieldname": "no", "colname": "c", "iscandidatekey": 1},
                     {"fieldname": "qty", "defaultvalue": "0"}, {"fieldname": "amt", "value": "1.5"}, {"fieldname": "dt", "value": "today()"}]},
                   {"id": 2, "number": "S2", "datamodel": {"id": 92, "number": "T_COST"}, "startcol": "1",
                    "attachment": [{"fbasedataid": {"type": "csv"}}], "entryentity": [{"fieldname": "no", "colname": "c", "iscandidatekey": 1}]},
                   {"id": 3, "number": "S3", "datamodel": {"id": 91, "number": "T_SALE@X"}, "startcol": "a",
                    "attachment": [{"fbasedataid": {"type": "xls"}}], "entryentity": [{"fieldname": "qty", "defaultvalue": "x", "isrequired": 1},
                     {"fieldname": "dt", "value": "now()"}]},
                   {"id": 4, "number": "S4", "startcol": "B", "attachment": [{"fbasedataid": {"type": "txt"}}]}]}}""");
    }

    @Test
    void enableChecksTables() {
        // S1 passes and S2 fails only because T_COST has no table in its H2 database, so exactly
        // one message comes back.
        assertEquals(List.of("S2：数据模型关联表不存在数据库(H2)。"), run("enable", new EPDMImportSchemeEnableOp(), "epdm_importscheme", 1, 2));
        // Only the scheme that passed validation gets enable set to "1"; the failing S2 keeps a
        // null enable.
        assertEquals("1", OpRun.get("epdm_importscheme", 1).get("enable"));
        assertEquals(null, OpRun.get("epdm_importscheme", 2).get("enable"));
    }

    @Test
    void attachmentAndMapping() {
        // S3 (xls) has no sheet, a lowercase start column, a required qty with neither a value nor
        // a column name, a default "x" that is not an integer, now() on a date field where S1's
        // today() passes, and no candidate key. S4 (txt) has a non-numeric start column and no
        // mapping. S1's "AB" and S2's "1" show what each rule accepts.
        assertEquals(List.of("S3：附件为excel表时，数据所在页签不能为空。", "S3：附件为excel表时，数据起始列应只含大写字母。",
                "S3： 必录字段qty直接赋值和模板列名不能同时为空。", "S3：(H2)字段qty默认值x不满足字段类型。",
                "S3：(H2)字段dt直接赋值now()不满足字段类型。",
                "S3：列映射至少设置一个候选键。", "S4：附件不为excel表时，数据起始列应为数字。", "S4：列映射不能为空。"),
                run("enable", new EPDMImportSchemeEnableOp(), "epdm_importscheme", 3, 4));
    }
}
