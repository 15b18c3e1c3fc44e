// Stand-in for the mall's core admin division info.
package kd.scm.malcore.domain;

public class MalAdminDivisionInfo {

    private Long id;
    private String name;
    private String fullName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
