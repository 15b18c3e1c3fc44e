/*
 * Describes one order written by createOrder. createOrder returns one of these for each platform
 * among the requested goods. An order that mixes self-run goods and goods of another platform
 * therefore yields two entries, each pointing to its own saved mal_order row by id and bill
 * number.
 */
package kd.scm.mal.webapi.dto;

import java.util.List;

/**
 * One mall order written by createOrder: its platform, id, bill number and goods.
 */
public class MalCreatedOrderInfo {

    /**
     * Compared as a string; the tests treat "1" as self-run goods.
     */
    private String platform;

    private Long malOrderId;

    private String malOrderBillNo;

    /**
     * Holds only the lines of this order's platform, not every line of the request.
     */
    private List<OrderGoodsInfo> orderGoodsInfoList;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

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

    public List<OrderGoodsInfo> getOrderGoodsInfoList() {
        return orderGoodsInfoList;
    }

    public void setOrderGoodsInfoList(List<OrderGoodsInfo> orderGoodsInfoList) {
        this.orderGoodsInfoList = orderGoodsInfoList;
    }
}
