// Stand-in for the mall's shop center module: the business cards, the current user's orders counted by bill status.
package kd.scm.mal.business.service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.db.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.url.UrlService;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.mal.business.model.menu.BussinessCard;

public class MalNewShopCenterService {

    private static final String[][] CARDS = {{BillStatusEnum.SAVE.getVal(), "待提交订单"},
            {BillStatusEnum.SUBMIT.getVal(), "待审核订单"}, {BillStatusEnum.AUDIT.getVal(), "已审核订单"}};

    /** One card per bill status: the number of the user's orders (mal_order, by creator) in it. */
    public List<BussinessCard> getBussinessCards() {
        List<BussinessCard> cards = new ArrayList<>();
        for (String[] card : CARDS) {
            Set<Object> orderIds = new HashSet<>();
            for (Map<String, Object> row : MemoryStore.select("mal_order",
                    new QFilter("creator", "=", RequestContext.get().getCurrUserId()).and("billstatus", "=", card[0]))) {
                orderIds.add(row.get("id"));
            }
            BussinessCard bussinessCard = new BussinessCard();
            bussinessCard.setKey(card[0]);
            bussinessCard.setName(card[1]);
            bussinessCard.setCount(orderIds.size());
            bussinessCard.setUrl(UrlService.getDomainContextUrl() + "/index.html?formId=mal_newshopcenter&showFormId=mal_order&billstatus="
                    + card[0] + "&accountId=" + RequestContext.get().getAccountId());
            cards.add(bussinessCard);
        }
        return cards;
    }
}
