// Stand-in for the mall's search domain model: a field that goods search accepts.
package kd.scm.mal.domain.model.search;

public class SearchOption {

    private final String value;
    private final String name;

    public SearchOption(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
