// Stand-in for the mall's shopping cart module: the cart lines by group.
package kd.scm.mal.business.shopcart.vo;

import java.util.List;

public class CartGroupQueryResult {
    private String groupType;
    private List<CartGroup> groups;

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public List<CartGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<CartGroup> groups) {
        this.groups = groups;
    }

    /** The lines of one supplier, category, material or brand (or all lines), with their total. */
    public static class CartGroup extends MalCartVo {
        private Object groupId;
        private String groupName;

        public Object getGroupId() {
            return groupId;
        }

        public void setGroupId(Object groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
