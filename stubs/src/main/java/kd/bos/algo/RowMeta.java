// Stand-in of the kd.bos host platform: only the members that the project calls.
package kd.bos.algo;

public class RowMeta {
    private Field[] fields = new Field[0];

    public RowMeta() {
    }

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }

    public Field[] getFields() {
        return fields;
    }

    public void setFields(Field[] fields) {
        this.fields = fields;
    }

    public int getFieldCount() {
        return fields.length;
    }

    public Field getField(int index) {
        return fields[index];
    }
}
