// Stand-in for the mall's search index module: one filter condition (field, compare type, values).
package kd.scm.common.es.storage;

public class EsFilterField {

    private String fieldName;
    private String compareType;
    private Object[] values;

    public EsFilterField() {
    }

    public EsFilterField(String fieldName, String compareType, Object[] values) {
        this.fieldName = fieldName;
        this.compareType = compareType;
        this.values = values;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public Object[] getValues() {
        return values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }
}
