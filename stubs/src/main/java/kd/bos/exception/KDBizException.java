// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
