// Stand-in for the mall's place-order module: one goods line of an order draft request.
package kd.scm.mal.business.placeorder.entity;

import java.math.BigDecimal;

public class MalToPlaceOrderItem {

    private Long goodsId;
    private String goodsNumber;
    private String platform;
    private BigDecimal qty;
    private Long costProjectId;
    private Long goodsUseId;
    private Long purTypeId;
    private Long lineTypeId;
    private Long compareId;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setCostProjectId(Long costProjectId) {
        this.costProjectId = costProjectId;
    }

    public void setGoodsUseId(Long goodsUseId) {
        this.goodsUseId = goodsUseId;
    }

    public void setPurTypeId(Long purTypeId) {
        this.purTypeId = purTypeId;
    }

    public void setLineTypeId(Long lineTypeId) {
        this.lineTypeId = lineTypeId;
    }

    public void setCompareId(Long compareId) {
        this.compareId = compareId;
    }
}
