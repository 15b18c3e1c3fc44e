/*
 * Describes one goods line of a created order: the goods id, name and number, the tax-inclusive
 * unit price and the quantity, all kept as given.
 */
package kd.scm.mal.webapi.dto;

import java.math.BigDecimal;

/**
 * One goods line of a created mall order.
 */
public class OrderGoodsInfo {

    private Long goodsId;

    private String goodsName;

    private String goodsNumber;

    /**
     * BigDecimal equality also compares scale, so 120 and 120.00 are not equal under equals; the
     * tests compare these values after stripTrailingZeros.
     */
    private BigDecimal taxPrice;

    /**
     * A BigDecimal like the price, so use compareTo rather than equals when checking it.
     */
    private BigDecimal qty;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
}
