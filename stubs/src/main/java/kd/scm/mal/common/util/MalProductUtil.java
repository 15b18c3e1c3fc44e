// Stand-in for the mall's product utilities: the cart count.
package kd.scm.mal.common.util;

import kd.scm.mal.business.shopcart.service.MalShopCartService;

public class MalProductUtil {

    /** The current user's cart lines on every platform. */
    public static int getCartNumber() {
        return MalShopCartService.countCartLines(null);
    }
}
