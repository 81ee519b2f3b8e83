/*
 * Status codes for scheme records. Each constant maps to a one-digit string, "0" to "9" in
 * declared order.
 */
package kd.epm.epbs.business.erp.enums;

/**
 * 方案记录状态
 */
public enum McSchemeRecordStatusEnum {
    NULL("0"), VALIDATE_FAIL("1"), SNAPSHOT_FAIL("2"), SNAPSHOT_SUCCESS("3"), INTEGRATION_FAIL("4"),
    INTEGRATION_SUCCESS("5"), NOTICE_FAIL("6"), WAIT_RECEIVE("7"), PORTION_RECEIVE("8"), ALL_RECEIVE("9");

    private final String number;

    McSchemeRecordStatusEnum(String number) {
        this.number = number;
    }

    /**
     * These strings are what the services in this package write into status fields, for example
     * WAIT_RECEIVE writes "7".
     */
    public String getNumber() {
        return number;
    }
}
