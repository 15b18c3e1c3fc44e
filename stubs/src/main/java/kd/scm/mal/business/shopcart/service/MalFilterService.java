// Stand-in for the mall's shopping cart module: the filters of the purchase scheme and address lists.
package kd.scm.mal.business.shopcart.service;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;

public class MalFilterService {

    /** The purchase schemes of the current org. */
    public static QFilter buildPurSchemeFilter() {
        return new QFilter("org.id", "=", RequestContext.get().getOrgId());
    }

    /** The receiving addresses of the current user. */
    public static QFilter buildRecAddressFilter(String pluginName) {
        return new QFilter("user.id", "=", RequestContext.get().getCurrUserId());
    }
}
