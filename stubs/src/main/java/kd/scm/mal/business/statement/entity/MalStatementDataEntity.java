// Stand-in for the mall's statement module: one statement line, taken from a mal order entry line.
package kd.scm.mal.business.statement.entity;

import java.math.BigDecimal;

public class MalStatementDataEntity {

    private Long malOrderId;
    private String malOrderBillNo;
    private Long entryId;
    private Long goodsId;
    private String goodsName;
    private BigDecimal qty;
    private BigDecimal taxPrice;
    private BigDecimal amount;

    public Long getMalOrderId() {
        return malOrderId;
    }

    public void setMalOrderId(Long malOrderId) {
        this.malOrderId = malOrderId;
    }

    public String getMalOrderBillNo() {
        return malOrderBillNo;
    }

    public void setMalOrderBillNo(String malOrderBillNo) {
        this.malOrderBillNo = malOrderBillNo;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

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

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
