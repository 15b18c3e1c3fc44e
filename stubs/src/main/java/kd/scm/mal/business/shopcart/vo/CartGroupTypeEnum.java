// Stand-in for the mall's shopping cart module: the cart group types.
package kd.scm.mal.business.shopcart.vo;

public enum CartGroupTypeEnum {
    SUPPLIER("supplier"), CATEGORY("category"), MATERIAL("material"), BRAND("brand"), NONE("none");

    private final String code;

    CartGroupTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The type of that code, or null for any other code. */
    public static CartGroupTypeEnum fromCode(String code) {
        for (CartGroupTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
