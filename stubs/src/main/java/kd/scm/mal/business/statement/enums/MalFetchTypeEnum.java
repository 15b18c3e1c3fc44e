// Stand-in for the mall's statement module: the ways statement data is fetched.
package kd.scm.mal.business.statement.enums;

public enum MalFetchTypeEnum {

    BY_MALORDER("1");

    private final String val;

    MalFetchTypeEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
