/*
 * Starts the host's HTTP gateway once on a free port, over the sample data file, and posts JSON
 * bodies to it with java.net.http. The /common/execute endpoint picks its handler from a class
 * name in opType and takes params as an object. The /modeldata/query endpoint takes a numeric
 * opType and a params value that is itself a JSON string. Responses are parsed, and the tests read
 * the data, status, errorCode and message fields.
 */
package kd.epm.epbs.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.host.Host;
import kd.bos.orm.EntityStore;

/** The two controllers through the gateway, on the README's sample data. */
class WebApiTest {
    static HttpServer gateway;

    @BeforeAll
    static void start() throws Exception {
        EntityStore.clear();
        // The path is resolved against the working directory, so the tests expect to run from the
        // module directory.
        Host.load(JSON.parseObject(Files.readString(Path.of("../sample/data.json"))));
        // Port 0 picks a free port; post reads the actual one from the server address.
        gateway = Host.serve(0);
    }

    @AfterAll
    static void stop() {
        gateway.stop(0);
    }

    static JSONObject post(String path, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + gateway.getAddress().getPort() + path))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        // Only the body is parsed; the HTTP status code is not checked.
        return JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    static Object query(String opType, String params) throws Exception {
        // params is sent as a string field, so the JSON inside it is encoded a second time.
        return post("/modeldata/query", new JSONObject().fluentPut("opType", opType).fluentPut("params", params).toJSONString()).get("data");
    }

    static void assertJson(String expected, Object actual) {
        // Parsing the expected text turns the comparison into a map or list equality, so key order
        // in the answer does not matter.
        assertEquals(JSON.parse(expected), actual);
    }

    @Test
    void commonExecuteDispatchesByOpType() throws Exception {
        JSONObject result = post("/common/execute", """
                {"opType": "kd.epm.epbs.business.model.openapi.QueryNameNumberDBWebApiService", "params": {"epbs_model": [1, 2, 3]}}""");
        // Ids 1, 2 and 3 are asked for, but only 1 and 2 get an entry; 3 is left out rather than
        // mapped to null.
        assertEquals("{\"epbs_model\":{\"1\":{\"number\":\"M1\",\"name\":\"集团体系\"},\"2\":{\"number\":\"M2\",\"name\":\"区域体系\"}}}",
                result.getJSONObject("data").toJSONString());
        // An empty opType still answers with status true.
        assertEquals(true, post("/common/execute", "{\"opType\": \"\", \"params\": {}}").getBoolean("status"));
        JSONObject refused = post("/common/execute", "{\"opType\": \"java.lang.String\", \"params\": {}}");
        // A class that is not a service is refused with the error code spelled "excute-exception".
        assertEquals("excute-exception", refused.getString("errorCode"));
    }

    @Test
    void dataAiQueryAnswersEachOpType() throws Exception {
        // OpType 1 ignores params and lists only M1.
        assertJson("[{\"number\":\"M1\",\"name\":\"集团体系\",\"id\":1}]", query("1", null));
        // One params object serves opTypes 2 to 7; each reads the numbers it needs.
        String model = "{\"modelNumber\": \"M1\", \"bizModelNumber\": \"BM1\", \"dimNumber\": \"Entity\", \"viewNumber\": \"V1\", \"memberNumber\": \"E02\"}";
        JSONObject domain = ((JSONArray) query("2", model)).getJSONObject(0);
        // OpType 2 returns domain D1 with dimensions 20 and 21.
        assertEquals("D1 [20, 21]", domain.get("number") + " " + domain.getJSONArray("dimensions").stream().map(d -> ((JSONObject) d).get("id")).toList());
        assertJson("[{\"isExtMultiModel\":false,\"number\":\"BM1\",\"isMultiModel\":true,\"name\":\"利润表\",\"isRelationModel\":false,\"id\":60},"
                + "{\"isExtMultiModel\":false,\"number\":\"BM2\",\"isMultiModel\":false,\"name\":\"科目余额\",\"isRelationModel\":true,\"id\":63}]",
                query("3", model));
        assertJson("[{\"number\":\"Entity\",\"dataType\":\"text\",\"dim.id\":20,\"dim.number\":\"Entity\",\"name\":\"组织\",\"id\":61,\"dim.name\":\"组织\"},"
                + "{\"number\":\"value\",\"dataType\":\"decimal\",\"name\":\"金额\",\"id\":62}]", ((JSONArray) query("4", model)).getJSONObject(0).get("fields"));
        assertJson("[{\"number\":\"Entity\",\"shortNumber\":\"E\",\"dimType.number\":\"Entity\",\"name\":\"组织\",\"id\":20,\"dimType.type\":\"1\",\"dimType.name\":\"组织\"},"
                + "{\"number\":\"Account\",\"shortNumber\":\"A\",\"dimType.number\":\"Account\",\"name\":\"科目\",\"id\":21,\"dimType.type\":\"1\",\"dimType.name\":\"科目\"}]", query("5", model));
        assertJson("[{\"number\":\"V1\",\"members\":[{\"number\":\"E01\",\"parent\":0,\"name\":\"总部\",\"id\":40},"
                + "{\"number\":\"E02\",\"parent\":40,\"name\":\"分部\",\"id\":41}],\"name\":\"管理视图\",\"id\":30},"
                + "{\"number\":\"V2\",\"members\":[{\"number\":\"L01\",\"parent\":0,\"name\":\"法人\",\"id\":42}],\"name\":\"法人视图\",\"id\":31}]", query("6", model));
        // Asking opType 5 about M2, the model missing from opType 1's list, is refused with a
        // permission error.
        JSONObject refused = post("/modeldata/query", "{\"opType\": \"5\", \"params\": \"{\\\"modelNumber\\\": \\\"M2\\\"}\"}");
        assertEquals("modeldata-noperm 没有体系M2的权限。", refused.getString("errorCode") + " " + refused.getString("message"));
        JSONObject member = ((JSONArray) query("7", model)).getJSONObject(0);
        // For member E02 the long number joins ancestor numbers with "!". parent is E01's id 40,
        // the level is 2, and ViewId is 30, the id of view V1.
        assertEquals("E01!E02 40 2 30", member.getString("longNumber") + " " + member.get("parent") + " " + member.get("level") + " " + member.get("ViewId"));
    }
}
