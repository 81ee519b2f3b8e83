// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.dataentity.entity;

public class DynamicObjectType {
    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
