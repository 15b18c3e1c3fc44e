/*
 * Serves the product endpoints of the "mal" API: detail by id or by product number, similar goods,
 * same-kind goods, ladder prices and recommended goods. Most endpoints build a
 * MalMatGoodsInitParam from the request parameters plus the org id of the current RequestContext,
 * load a MalGoods through MalGoods.of, and return one part of it wrapped in
 * CustomApiResult.success. The recommendation endpoint chains three steps: it loads the MalGoods,
 * converts it into a SearchParam through MalConverRuleService, and runs MalSearchService. It then
 * clears bulky result fields before returning. The endpoints share no mutable state.
 */
package kd.scm.mal.webapi.controller;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.common.es.storage.EsResultVo;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.business.search.service.MalSearchService;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalSaleAttr;
import kd.scm.mal.domain.model.goods.MalSameKindGoods;
import kd.scm.mal.domain.model.goods.MalSimilarGoods;
import kd.scm.mal.domain.model.recommend.RecommendRule;
import kd.scm.mal.domain.model.recommend.SearchParam;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;
import kd.scm.mal.domain.service.DomainServiceFactory;
import kd.scm.mal.domain.service.MalConverRuleService;
import kd.scm.malcore.domain.LadderPriceInfo;

@ApiController(value = "mal", desc = "商城搜索服务")
@ApiMapping("product")
public class MalProductController implements Serializable {

    private static final Log log = LogFactory.getLog(MalProductController.class.getName());

    @ApiGetMapping("getDetail")
    public CustomApiResult<MalGoodsInfo> getDetail(@ApiParam(value = "商品id", required = true, example = "1718241682136516608") Long productId, @ApiParam(value = "电商平台", required = true, example = "1") String platform, @ApiParam(value = "商品数量,影响阶梯价", example = "1") BigDecimal qty, @ApiParam(value = "行政区划id，影响库存", example = "1218127639441748993") String admindivisionId) {
        // The org id is not a request parameter; it is read from the current RequestContext, so
        // the result depends on the caller's context as well as on productId, platform, qty and
        // admindivisionId.
        MalMatGoodsInitParam malMatGoodsInitParam = MalMatGoodsInitParam.buildGeneralParam(productId, platform, qty, admindivisionId, RequestContext.get().getOrgId());
        // The two detail endpoints pass true, true here, while getMalSimilarGoods and
        // getRecommendedGoods pass false, false.
        MalGoods malGoods = MalGoods.of(malMatGoodsInitParam, true, true);
        MalGoodsInfo goodsInfo = malGoods.getGoodsInfo();
        // The specification is held on MalGoods rather than on the info object, so it is copied
        // across to be part of the response.
        goodsInfo.setSpecification(malGoods.getSpecification());
        // Any ladder price range is replaced with an empty map, so this response never carries
        // ranges; getLadderPrice returns ladder prices separately.
        goodsInfo.setLadderPriceRange(new HashMap<>());

        return CustomApiResult.success(goodsInfo);
    }

    @ApiGetMapping("getDetailByProductNumber")
    public CustomApiResult<MalGoodsInfo> getDetailByProductNumber(@ApiParam(value = "商品编码", required = true, example = "SP-00000017") String productNumber, @ApiParam(value = "电商平台", required = true, example = "1") String platform, @ApiParam(value = "商品数量,影响阶梯价", example = "1") BigDecimal qty, @ApiParam(value = "行政区划id，影响库存", example = "1218127639441748993") String admindivisionId) {
        // The lookup is by product number instead of id: 0L goes in the id slot and the number,
        // for example "SP-00000017", goes in the sku-aware builder. The rest of the flow matches
        // getDetail.
        MalMatGoodsInitParam malMatGoodsInitParam = MalMatGoodsInitParam.buildGeneralParamWithSku(0L, productNumber, platform, qty, admindivisionId, RequestContext.get().getOrgId());
        MalGoods malGoods = MalGoods.of(malMatGoodsInitParam, true, true);
        MalGoodsInfo goodsInfo = malGoods.getGoodsInfo();
        goodsInfo.setSpecification(malGoods.getSpecification());
        goodsInfo.setLadderPriceRange(new HashMap<>());

        return CustomApiResult.success(goodsInfo);
    }

    @ApiGetMapping("getMalSimilarGoods")
    public CustomApiResult<List<MalSimilarGoods>> getMalSimilarGoods(@ApiParam(value = "商品id", required = true, example = "1718241682136516608") Long productId, @ApiParam(value = "电商平台", required = true, example = "1") String platform) {
        // Quantity is fixed at one and the administrative division is null, so this endpoint has
        // no quantity or region input.
        MalMatGoodsInitParam malMatGoodsInitParam = MalMatGoodsInitParam.buildGeneralParam(productId, platform, BigDecimal.ONE, null, RequestContext.get().getOrgId());
        MalGoods malGoods = MalGoods.of(malMatGoodsInitParam, false, false);
        List<MalSimilarGoods> malSimilarGoodsList = malGoods.getMalSimilarGoodsList();
        for (MalSimilarGoods malSimilarGoods : malSimilarGoodsList) {
            for (MalSaleAttr malSaleAttr : malSimilarGoods.getMalSaleAttrs()) {
                // Each sku id is rewritten as its String form in a new set, which is then set back
                // on the attribute. Ids with equal text collapse into one entry: for example, 123L
                // and "123" both become "123", leaving a single element.
                Set<Object> skuIds = new HashSet<>(malSaleAttr.getSkuIds().size());
                for (Object id : malSaleAttr.getSkuIds()) {
                    skuIds.add(String.valueOf(id));
                }
                malSaleAttr.setSkuIds(skuIds);
            }
        }
        return CustomApiResult.success(malSimilarGoodsList);
    }

    @ApiGetMapping(value = "getMalSameKindGoods", desc = "查询同款同类商品")
    public CustomApiResult<@ApiResponseBody("同款同类商品列表")
            List<MalSameKindGoods>> getMalSameKindGoods(@ApiParam(value = "商品id", required = true, example = "1718241682136516608") Long productId, @ApiParam(value = "电商平台", required = true, example = "1") String platform) {
        // The platform argument selects which MalProductService implementation the factory
        // returns, and it is also passed on to getSameKindGoods.
        MalProductService malProductService = MalBusinessFactory.serviceOf(MalProductService.class, platform);
        List<MalSameKindGoods> malSameKindGoodsList = malProductService.getSameKindGoods(productId, platform);
        return CustomApiResult.success(malSameKindGoodsList);
    }


    @ApiGetMapping("getLadderPrice")
    public CustomApiResult<List<LadderPriceInfo>> getLadderPrice(@ApiParam(value = "商品id", required = true, example = "1710991854566177792") Long productId) {
        // The batch API is called with a one-element list, and the single entry is read back by
        // the same id. If the map has no entry for productId, the result is a success carrying
        // null data.
        Map<Long, List<LadderPriceInfo>> ladderPriceMap = MalGoods.batchGetLadderPrice(Collections.singletonList(productId), RequestContext.get().getOrgId());
        return CustomApiResult.success(ladderPriceMap.get(productId));
    }

    @ApiGetMapping("getRecommendedGoods")
    public CustomApiResult<MalSearchResult> getRecommendedGoods(@ApiParam(value = "商品id", required = true, example = "1718241682136516608") Long productId, @ApiParam(value = "电商平台", required = true, example = "1") String platform) {
        // The product is loaded the same way as in getMalSimilarGoods: quantity one, no region,
        // the org from the context.
        MalMatGoodsInitParam malMatGoodsInitParam = MalMatGoodsInitParam.buildGeneralParam(productId, platform, BigDecimal.ONE, null, RequestContext.get().getOrgId());
        MalGoods malGoods = MalGoods.of(malMatGoodsInitParam, false, false);

        // A single rule that wraps the loaded product is converted into a SearchParam. The search
        // reads source, category number, product name and product id from that SearchParam.
        RecommendRule recommendRule = new RecommendRule();
        recommendRule.setMalGoods(malGoods);
        List<RecommendRule> recommendRuleList = new ArrayList<>();
        recommendRuleList.add(recommendRule);

        MalConverRuleService malConverRuleService = DomainServiceFactory.serviceOf(MalConverRuleService.class);
        SearchParam searchParam = malConverRuleService.converRuleToSearchParam(recommendRuleList);

        MalSearchParam malSearchParam = new MalSearchParam();
        // The search requests page 0 with 60 items. Page 0 is the same first-page value that the
        // search endpoints use in their examples.
        malSearchParam.setPageNum(0);
        malSearchParam.setPageSize(60);
        malSearchParam.setSources(searchParam.getSource());
        malSearchParam.setCategoryNumber(searchParam.getCategoryNumber());
        // The product name becomes free text matched against the "goods" search field, so the hits
        // are goods whose text resembles the current product.
        malSearchParam.setSearchText(searchParam.getProductName());
        malSearchParam.setSearchField("goods");
        //排除主商品
        List<EsFilterField> customEsFilterFields = new ArrayList<>();
        // The excluded id comes from the converted SearchParam, not straight from the productId
        // argument.
        customEsFilterFields.add(new EsFilterField("goodsid", "!=", new Object[]{searchParam.getProductId()}));
        malSearchParam.setCustomEsFilterFields(customEsFilterFields);

        MalSearchService malSearchService = MalBusinessFactory.serviceOf(MalSearchService.class);
        // The second argument is null here, as in every call to MalSearchService.search in these
        // controllers.
        MalSearchResult malSearchResult = malSearchService.search(malSearchParam, null);
        // The dyn and filter-bar data are dropped from the response. Unlike MalSearchController,
        // this endpoint keeps the EsResultVo and clears only its target dyn.
        malSearchResult.setMalNewSearchDyn(null);
        malSearchResult.setMalFilterBars(null);
        EsResultVo esResultVo = malSearchResult.getEsResultVo();
        // The EsResultVo can be absent, so its dyn is cleared only when it is present.
        if (esResultVo != null) {
            esResultVo.setTargetDyn(null);
        }
        return CustomApiResult.success(malSearchResult);
    }


}
