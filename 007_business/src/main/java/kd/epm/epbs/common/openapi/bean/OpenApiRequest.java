package kd.epm.epbs.common.openapi.bean;

import java.util.Map;

public class OpenApiRequest {
    private final Map<String, Object> params;

    public OpenApiRequest(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
