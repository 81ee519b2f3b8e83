// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.service.upgrade;

public class UpgradeResult {
    private boolean success = true;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
