// Stand-in for the mall's place-order module: the orders written, or why none were.
package kd.scm.mal.business.placeorder.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class MalCreateOrderResult {

    private final List<String> errorMsgs;
    private final List<DynamicObject> malOrderDynList;

    public MalCreateOrderResult(List<String> errorMsgs, List<DynamicObject> malOrderDynList) {
        this.errorMsgs = errorMsgs;
        this.malOrderDynList = malOrderDynList;
    }

    public List<String> getErrorMsgs() {
        return errorMsgs;
    }

    public List<DynamicObject> getMalOrderDynList() {
        return malOrderDynList;
    }
}
