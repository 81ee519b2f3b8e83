package kd.epm.epbs.common.openapi.csty;

/**
 * 租户：编码与接口地址
 */
public class CstyTenantInfo {
    private final String number;
    private final String url;

    public CstyTenantInfo(String number, String url) {
        this.number = number;
        this.url = url;
    }

    public String getNumber() {
        return number;
    }

    public String getUrl() {
        return url;
    }
}
