// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Info, Warning, Error
}
