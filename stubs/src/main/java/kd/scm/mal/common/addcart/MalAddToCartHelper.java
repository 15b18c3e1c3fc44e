// Stand-in for the mall's add-to-cart module: the cart of a source ("1" self-run, "2" JD, or
// "pbd_mallgoods", mall goods of any platform).
package kd.scm.mal.common.addcart;

import kd.scm.common.enums.ProductSourceEnum;
import kd.scm.mal.common.addcart.impl.MalSelfAddToCart;

public class MalAddToCartHelper {

    private static final String MALL_GOODS = "pbd_mallgoods";

    public static boolean addCartNew(Long pk, String source) {
        return getAddToCartService(source).addCart(pk);
    }

    public static MalAddToCart getAddToCartService(String source) {
        if (ProductSourceEnum.PRODUCTSOURCE_SELF.getVal().equals(source)) {
            return new MalSelfAddToCart();
        }
        return new MalAddToCart(MALL_GOODS.equals(source) ? null : source);
    }
}
