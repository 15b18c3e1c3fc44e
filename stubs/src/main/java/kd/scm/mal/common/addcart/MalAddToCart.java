// Stand-in for the mall's add-to-cart module: adding to the cart and counting it for one platform
// (all platforms, the goods' own, when none is given).
package kd.scm.mal.common.addcart;

import java.math.BigDecimal;
import java.util.Collections;

import kd.bos.exception.KDBizException;
import kd.scm.mal.business.shopcart.service.MalShopCartService;
import kd.scm.mal.business.shopcart.vo.MalAddCartParam;

public class MalAddToCart {

    private final String platform;

    public MalAddToCart(String platform) {
        this.platform = platform;
    }

    /** One unit of the goods into the cart; false when the cart refuses it. */
    public boolean addCart(Long pk) {
        MalAddCartParam param = new MalAddCartParam();
        param.setGoodsId(pk);
        param.setPlatform(platform);
        param.setQty(BigDecimal.ONE);
        try {
            new MalShopCartService().batchAddToCart(Collections.singletonList(param));
            return true;
        } catch (KDBizException e) {
            return false;
        }
    }

    public int getShopCartNum() {
        return MalShopCartService.countCartLines(platform);
    }
}
