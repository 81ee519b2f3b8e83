/*
 * Looks up number and name by entity and id, both as a served API and as a client of that API.
 * ParamBuilder gathers ids per entity, and build posts them to a tenant's /common/execute with
 * opType set to this class's name. The receiving execute answers with entity to id to {number,
 * name}, and resovleResult picks one entry out of the parsed reply. Ids are the row keys as
 * strings, which is why resovleResult converts its Long with String.valueOf.
 */
package kd.epm.epbs.business.model.openapi;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.openapi.bean.OpenApiRequest;
import kd.epm.epbs.common.openapi.csty.CstyTenantInfo;
import kd.epm.epbs.common.openapi.service.IEpbsOpenApiService;

/**
 * 按实体和主键查询编码、名称：参数为 实体 -> 主键集合，结果为 实体 -> 主键 -> {number, name}
 */
public class QueryNameNumberDBWebApiService implements IEpbsOpenApiService {

    @Override
    public CustomApiResult<Object> execute(OpenApiRequest request) {
        JSONObject result = new JSONObject();
        // One query runs per entity. An entity whose ids match nothing still appears, with an
        // empty object.
        request.getParams().forEach((entity, ids) -> {
            JSONObject rows = new JSONObject();
            QueryServiceHelper.query(entity, "id,number,name", new QFilter("id", "in", ids).toArray())
                    .forEach(row -> rows.put(row.getString("id"), new JSONObject().fluentPut("number", row.getString("number"))
                            .fluentPut("name", row.getString("name"))));
            result.put(entity, rows);
        });
        return CustomApiResult.success(result);
    }

    /**
     * 取结果中某实体某主键的编码、名称，没有返回null
     */
    public static JSONObject resovleResult(JSONObject res, String entity, Long id) {
        // A null at any level (reply, data, entity) yields null instead of throwing. The lookup
        // always starts under the "data" key.
        JSONObject data = res == null ? null : res.getJSONObject("data");
        JSONObject rows = data == null ? null : data.getJSONObject(entity);
        return rows == null ? null : rows.getJSONObject(String.valueOf(id));
    }

    public static class ParamBuilder {
        /**
         * Maps each entity to its set of ids, and is serialised directly as the params of the
         * request.
         */
        private final Map<String, Set<Long>> params = new HashMap<>(16);

        public ParamBuilder addParam(String entity, Long id) {
            // The set drops repeats: adding id 5 twice for one entity sends 5 once.
            params.computeIfAbsent(entity, k -> new HashSet<>()).add(id);
            return this;
        }

        /**
         * 调用租户的通用接口 /common/execute
         */
        public JSONObject build(CstyTenantInfo tenant) throws Exception {
            String body = JSON.toJSONString(new JSONObject().fluentPut("opType", QueryNameNumberDBWebApiService.class.getName())
                    .fluentPut("params", params));
            // The tenant URL is joined to the path as is, with no separator handling. The request
            // times out after 10 seconds and the connection after 5.
            HttpRequest request = HttpRequest.newBuilder(URI.create(tenant.getUrl() + "/common/execute"))
                    .timeout(Duration.ofSeconds(10)).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)).build();
            HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()
                    .send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            // The body is parsed whatever the HTTP status. A reply that is not a JSON object makes
            // the parse fail.
            return JSON.parseObject(response.body());
        }
    }
}
