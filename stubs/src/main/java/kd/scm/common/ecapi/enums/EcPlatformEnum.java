// Stand-in for the mall's common e-commerce platform enum.
package kd.scm.common.ecapi.enums;

public enum EcPlatformEnum {
    ECPLATFORM_SELF("1", "自营"), ECPLATFORM_JD("2", "京东");

    private final String val;
    private final String name;

    EcPlatformEnum(String val, String name) {
        this.val = val;
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }

    public static EcPlatformEnum fromVal(String val) {
        for (EcPlatformEnum e : values()) {
            if (e.val.equals(val)) {
                return e;
            }
        }
        throw new IllegalArgumentException("unknown platform: " + val);
    }
}
