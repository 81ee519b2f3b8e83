// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {
    public abstract Object getPkValue();
}
