// Stand-in for the mall's common product source enum.
package kd.scm.common.enums;

public enum ProductSourceEnum {
    PRODUCTSOURCE_SELF("1", "自营"), PRODUCTSOURCE_JD("2", "京东");

    private final String val;
    private final String name;

    ProductSourceEnum(String val, String name) {
        this.val = val;
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
