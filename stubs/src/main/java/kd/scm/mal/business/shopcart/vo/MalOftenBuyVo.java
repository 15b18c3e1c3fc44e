// Stand-in for the mall's shopping cart module: the user's often-buy list.
package kd.scm.mal.business.shopcart.vo;

import java.util.List;

public class MalOftenBuyVo {
    private List<MalCartItemVo> goodsList;

    public List<MalCartItemVo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MalCartItemVo> goodsList) {
        this.goodsList = goodsList;
    }
}
