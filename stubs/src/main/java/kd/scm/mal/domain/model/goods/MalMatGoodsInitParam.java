// Stand-in for the mall's goods domain model: which goods to load, on which platform, for which org.
package kd.scm.mal.domain.model.goods;

import java.math.BigDecimal;

public class MalMatGoodsInitParam {

    Long productId;
    String productNumber;
    String platform;
    BigDecimal qty;
    long orgId;

    public static MalMatGoodsInitParam buildGeneralParam(Long productId, String platform, BigDecimal qty, String admindivisionId, long orgId) {
        return buildGeneralParamWithSku(productId, null, platform, qty, admindivisionId, orgId);
    }

    /** The goods is found by its number when one is given, else by its id. */
    public static MalMatGoodsInitParam buildGeneralParamWithSku(Long productId, String productNumber, String platform, BigDecimal qty, String admindivisionId, long orgId) {
        MalMatGoodsInitParam param = new MalMatGoodsInitParam();
        param.productId = productId;
        param.productNumber = productNumber;
        param.platform = platform;
        param.qty = qty;
        param.orgId = orgId;
        return param;
    }
}
