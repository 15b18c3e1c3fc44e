// Stand-in for the mall's place-order module: the request for an order draft.
package kd.scm.mal.business.placeorder.entity;

import java.util.List;

public class MalToPlaceOrderParam {

    private Long businessType;
    private Long personId;
    private Long dptOrgId;
    private Long receiptId;
    private List<MalToPlaceOrderItem> malToPlaceOrderItemList;

    public void setBusinessType(Long businessType) {
        this.businessType = businessType;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getDptOrgId() {
        return dptOrgId;
    }

    public void setDptOrgId(Long dptOrgId) {
        this.dptOrgId = dptOrgId;
    }

    public Long getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
    }

    public List<MalToPlaceOrderItem> getMalToPlaceOrderItemList() {
        return malToPlaceOrderItemList;
    }

    public void setMalToPlaceOrderItemList(List<MalToPlaceOrderItem> malToPlaceOrderItemList) {
        this.malToPlaceOrderItemList = malToPlaceOrderItemList;
    }
}
