// Stand-in for the mall's shopping cart module: the group query of the cart.
package kd.scm.mal.business.shopcart.vo;

public class CartGroupQueryDTO {
    private String groupType;

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
