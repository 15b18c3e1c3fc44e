// Stand-in for the mall's recommendation rule service: turns a rule into a goods search.
package kd.scm.mal.domain.service;

import java.util.List;

import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.recommend.RecommendRule;
import kd.scm.mal.domain.model.recommend.SearchParam;

public class MalConverRuleService {

    /** Source, category long number, name and id of the first rule's goods. */
    public SearchParam converRuleToSearchParam(List<RecommendRule> rules) {
        MalGoodsInfo goods = rules.get(0).getMalGoods().getGoodsInfo();
        SearchParam param = new SearchParam();
        param.setSource(goods.getSource());
        param.setCategoryNumber(goods.getCategory());
        param.setProductName(goods.getName());
        param.setProductId(goods.getId());
        return param;
    }
}
