// Stand-in for the mall's shopping cart module: one goods to add to the cart.
package kd.scm.mal.business.shopcart.vo;

import java.math.BigDecimal;

import kd.scm.malcore.domain.MalAdminDivisionInfo;

public class MalAddCartParam {
    private String platform;
    private String goodsNumber;
    private Long goodsId;
    private BigDecimal qty;
    private MalAdminDivisionInfo divisionInfo;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public MalAdminDivisionInfo getDivisionInfo() {
        return divisionInfo;
    }

    public void setDivisionInfo(MalAdminDivisionInfo divisionInfo) {
        this.divisionInfo = divisionInfo;
    }
}
