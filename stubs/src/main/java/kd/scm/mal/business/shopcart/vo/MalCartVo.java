// Stand-in for the mall's shopping cart module: the user's cart.
package kd.scm.mal.business.shopcart.vo;

import java.math.BigDecimal;
import java.util.List;

public class MalCartVo {
    private List<MalCartItemVo> cartItemVoList;
    private BigDecimal totalAmount;

    public List<MalCartItemVo> getCartItemVoList() {
        return cartItemVoList;
    }

    public void setCartItemVoList(List<MalCartItemVo> cartItemVoList) {
        this.cartItemVoList = cartItemVoList;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
