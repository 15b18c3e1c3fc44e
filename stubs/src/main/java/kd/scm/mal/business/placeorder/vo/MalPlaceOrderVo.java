// Stand-in for the mall's place-order module: an order draft (priced lines, total, receipt, org).
package kd.scm.mal.business.placeorder.vo;

import java.math.BigDecimal;
import java.util.List;

import kd.scm.mal.business.shopcart.vo.MalCartItemVo;

public class MalPlaceOrderVo {

    private Long orgId;
    private Long receiptId;
    private BigDecimal totalAmount;
    private List<MalCartItemVo> items;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<MalCartItemVo> getItems() {
        return items;
    }

    public void setItems(List<MalCartItemVo> items) {
        this.items = items;
    }
}
