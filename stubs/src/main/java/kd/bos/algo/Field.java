// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.algo;

/** A column: its name and its alias (the name when none is given). */
public class Field {
    private String name;
    private String alias;

    public Field() {
    }

    public Field(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias == null ? name : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
