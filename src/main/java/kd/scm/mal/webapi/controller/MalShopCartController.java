/*
 * Exposes shopping-cart, often-buy-list and checkout endpoints under "shopcart". Each call looks
 * up a MalShopCartService, or MalPlaceOrderService for checkout, through MalBusinessFactory and
 * wraps its outcome in a CustomApiResult. The controller keeps no state between calls. Error
 * handling differs by endpoint: some turn KDBizException into a Data_Invalid failure, some also
 * log and convert every other exception, and some let exceptions propagate. Checkout first maps
 * the selected cart items to a MalToPlaceOrderParam in prepareToPlaceOrderParam and then hands
 * that to the place-order service.
 */
package kd.scm.mal.webapi.controller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderItem;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderParam;
import kd.scm.mal.business.placeorder.service.MalPlaceOrderService;
import kd.scm.mal.business.placeorder.vo.MalPlaceOrderVo;
import kd.scm.mal.business.shopcart.service.MalShopCartService;
import kd.scm.mal.business.shopcart.vo.CartGroupQueryDTO;
import kd.scm.mal.business.shopcart.vo.CartGroupQueryResult;
import kd.scm.mal.business.shopcart.vo.CartGroupTypeEnum;
import kd.scm.mal.business.shopcart.vo.MalAddCartParam;
import kd.scm.mal.business.shopcart.vo.MalCartItemVo;
import kd.scm.mal.business.shopcart.vo.MalCartVo;
import kd.scm.mal.business.shopcart.vo.MalOftenBuyVo;

/**
 * 商城购物车API服务
 */
@ApiController(value = "mal", desc = "商城购物车服务")
@ApiMapping("shopcart")
public class MalShopCartController {

    /**
     * Used only by getCartByGroup and toPlaceOrder, to record exceptions that are not
     * KDBizException before they are turned into failure results.
     */
    private static final Log log = LogFactory.getLog(MalShopCartController.class.getName());

    /**
     * 加入购物车
     *
     * @param goodsId  商品id
     * @param platform 电商平台
     * @param qty      加购数量
     */
    @ApiPostMapping("addToCart")
    public CustomApiResult<Void> addToCart(@ApiParam(value = "商品id", required = true, example = "1718241682136516608") Long goodsId,
                                           @ApiParam(value = "电商平台", required = true, example = "1") String platform,
                                           @ApiParam(value = "加购数量", required = true, example = "10") BigDecimal qty) {
        // A single add is sent through the batch API by wrapping one parameter in a list; only
        // KDBizException becomes a failure result, and any other exception propagates to the
        // caller.
        try {
            List<MalAddCartParam> malAddCartParams = new ArrayList<>(2);
            MalAddCartParam malAddCartParam = new MalAddCartParam();
            malAddCartParam.setPlatform(platform);
            malAddCartParam.setGoodsNumber("");
            malAddCartParam.setGoodsId(goodsId);
            malAddCartParam.setQty(qty);
            malAddCartParams.add(malAddCartParam);
            MalShopCartService shopCartService = MalBusinessFactory.serviceOf(MalShopCartService.class);
            shopCartService.batchAddToCart(malAddCartParams);
        } catch (KDBizException e) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
        }
        // Reached only when batchAddToCart returned without throwing, so success carries no
        // payload.
        return CustomApiResult.success(null);
    }

    /**
     * 获取购物车信息
     *
     * @param receiptId 收货地址id
     */
    @ApiPostMapping("getCart")
    public CustomApiResult<@ApiResponseBody("当前用户购物车信息") MalCartVo> getCart(@ApiParam("收货地址id") Long receiptId) {
        // receiptId is optional and passed unchanged, possibly null; nothing is caught here, so
        // service exceptions propagate.
        return CustomApiResult.success(MalBusinessFactory.serviceOf(MalShopCartService.class).getCart(receiptId));
    }

    /**
     * 删除购物车商品
     */
    @ApiPostMapping("deleteCartItems")
    public CustomApiResult<Void> deleteCartItems(@ApiParam(value = "购物车商品id列表", required = true, example = "[1718241682136516608]") List<Long> goodsIds) {
        // The list goes to the service without an emptiness check and without exception mapping;
        // success is returned whenever the service call returns.
        MalBusinessFactory.serviceOf(MalShopCartService.class).deleteCartItems(goodsIds);
        return CustomApiResult.success(null);
    }

    /**
     * 修改购物车商品数量
     *
     * @param goodsId  商品id
     * @param platform 电商平台
     * @param qty      修改数量
     */
    @ApiPostMapping("modifyCartItemQty")
    public CustomApiResult<Void> updateCartItemQty(@ApiParam(value = "商品id", required = true, example = "1718241682136516608") Long goodsId,
                                                   @ApiParam(value = "电商平台", required = true, example = "1") String platform,
                                                   @ApiParam(value = "修改数量", required = true, example = "10") BigDecimal qty) {
        // Passes goodsId, platform and qty straight through with no validation or exception
        // mapping.
        MalBusinessFactory.serviceOf(MalShopCartService.class).modifyCartItemQty(goodsId, platform, qty);
        return CustomApiResult.success(null);
    }

    /**
     * 查询常买清单
     *
     * @param receiptId 收货地址id
     */
    @ApiPostMapping(value = "getOftenBuyList", desc = "查询当前用户常买清单")
    public CustomApiResult<@ApiResponseBody("当前用户常买清单信息") MalOftenBuyVo> getOftenBuyList(@ApiParam("收货地址id") Long receiptId) {
        // Like getCart, receiptId may be null and service exceptions are not caught.
        return CustomApiResult.success(MalBusinessFactory.serviceOf(MalShopCartService.class).getOftenBuyList(receiptId));
    }

    /**
     * 加入常买清单
     *
     * @param goodsIds 商品id列表
     */
    @ApiPostMapping(value = "addToOftenBuy", desc = "将商品加入常买清单")
    public CustomApiResult<Void> addToOftenBuy(@ApiParam(value = "商品id列表", required = true, example = "[1718241682136516608]") List<Long> goodsIds) {
        // ObjectUtils.isEmpty rejects both a null and an empty list before the service is
        // resolved, so the service never sees an empty request.
        if (ObjectUtils.isEmpty(goodsIds)) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), ResManager.loadKDString("商品ID列表不能为空。", "MalShopCartController_10", "scm-mal-webapi"));
        }
        try {
            MalBusinessFactory.serviceOf(MalShopCartService.class).addToOftenBuy(goodsIds);
        } catch (KDBizException e) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
        }
        return CustomApiResult.success(null);
    }

    /**
     * 从常买清单中删除商品
     *
     * @param goodsIds 商品id列表
     */
    @ApiPostMapping(value = "deleteFromOftenBuy", desc = "从常买清单中删除商品")
    public CustomApiResult<Void> deleteFromOftenBuy(@ApiParam(value = "商品id列表", required = true, example = "[1718241682136516608]") List<Long> goodsIds) {
        // Same guard as addToOftenBuy, reusing the same message key.
        if (ObjectUtils.isEmpty(goodsIds)) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), ResManager.loadKDString("商品ID列表不能为空。", "MalShopCartController_10", "scm-mal-webapi"));
        }
        try {
            MalBusinessFactory.serviceOf(MalShopCartService.class).deleteFromOftenBuy(goodsIds);
        } catch (KDBizException e) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
        }
        return CustomApiResult.success(null);
    }

    /**
     * 按分组查询购物车
     *
     * @param data 分组查询请求参数
     * @return 购物车分组结果
     */
    @ApiPostMapping(value = "get_cart_by_group", desc = "按分组查询购物车")
    public CustomApiResult<@ApiResponseBody("分组查询结果") CartGroupQueryResult> getCartByGroup(
            @ApiRequestBody(value = "分组查询请求参数", required = true) CartGroupQueryDTO data) {
        // KDBizException is returned with its message and is not logged; any other exception is
        // logged first and then returned with the same Data_Invalid code.
        try {
            // 验证分组类型参数有效性
            CartGroupTypeEnum type = CartGroupTypeEnum.fromCode(data.getGroupType());
            // The service is called only for a group type that fromCode recognises; if data itself
            // is null, getGroupType throws NullPointerException, which the generic catch logs and
            // returns as a failure.
            if (type == null) {
                return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(),
                        ResManager.loadKDString("分组类型参数无效，可选值为：supplier/category/material/brand/none", "MalShopCartController_9", "scm-mal-webapi"));
            }
            CartGroupQueryResult result = MalBusinessFactory.serviceOf(MalShopCartService.class).getCartByGroup(data);
            return CustomApiResult.success(result);
        } catch (KDBizException e) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
        } catch (Exception e) {
            log.error("购物车分组查询异常", e);
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
        }
    }

    /**
     * 购物车结算下单
     *
     * @param selectedCartItemVoList 选中的购物车商品
     * @param receiptId              收货地址id
     * @param orgId                  下单组织id
     */
    @ApiPostMapping("toPlaceOrder")
    public CustomApiResult<MalPlaceOrderVo> toPlaceOrder(@ApiParam(value = "选中的购物车商品", required = true) List<MalCartItemVo> selectedCartItemVoList,
                                                         @ApiParam(value = "收货地址id", required = true) Long receiptId,
                                                         @ApiParam("下单组织id") Long orgId) {
        // A null or empty selection skips checkout and falls through to the Data_NotFound failure
        // at the end.
        if (!ObjectUtils.isEmpty(selectedCartItemVoList)) {
            // Parameter preparation sits outside the try, so an exception here, such as a null
            // element in the list, propagates instead of becoming a failure result.
            MalToPlaceOrderParam malToPlaceOrderParam = prepareToPlaceOrderParam(selectedCartItemVoList, receiptId, orgId);
            // 执行购物车结算
            try {
                MalPlaceOrderVo malPlaceOrderVo = MalBusinessFactory.serviceOf(MalPlaceOrderService.class).toPlaceOrder(malToPlaceOrderParam);
                return CustomApiResult.success(malPlaceOrderVo);
            } catch (Exception e) {
                log.error("购物车结算异常", e);
                return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
            }
        }
        // Reached only when nothing was selected; it uses Data_NotFound rather than the
        // Data_Invalid code used elsewhere.
        return CustomApiResult.fail(ApiErrorCode.Data_NotFound.getStatusCode(), ResManager.loadKDString("请勾选购物车商品进行结算。", "MalShopCartController_8", "scm-mal-webapi"));
    }

    /**
     * 准备生成订单所需要的参数
     */
    private MalToPlaceOrderParam prepareToPlaceOrderParam(List<MalCartItemVo> selectedCartItemVoList, Long receiptId, Long orgId) {
        // Builds one order item per selected cart item and copies only qty, goodsId, goodsNumber
        // and platform, so any other field of MalCartItemVo is ignored; receiptId is copied as
        // given.
        MalToPlaceOrderParam malToPlaceOrderParam = new MalToPlaceOrderParam();
        malToPlaceOrderParam.setReceiptId(receiptId);
        // Both null and 0 count as "not supplied" and fall back to the current request's
        // organisation; for example, orgId 0 becomes RequestContext.get().getOrgId().
        if (orgId == null || orgId == 0L) {
            orgId = RequestContext.get().getOrgId();
        }
        malToPlaceOrderParam.setDptOrgId(orgId);
        // Sized to the input; input order and duplicates are kept, because every element is
        // appended once.
        List<MalToPlaceOrderItem> malToPlaceOrderItems = new ArrayList<>(selectedCartItemVoList.size());
        for (MalCartItemVo selectedCartItemVo : selectedCartItemVoList) {
            MalToPlaceOrderItem malToPlaceOrderItem = new MalToPlaceOrderItem();
            malToPlaceOrderItem.setQty(selectedCartItemVo.getQty());
            malToPlaceOrderItem.setGoodsId(selectedCartItemVo.getGoodsId());
            malToPlaceOrderItem.setGoodsNumber(selectedCartItemVo.getGoodsNumber());
            malToPlaceOrderItem.setPlatform(selectedCartItemVo.getPlatform());
            malToPlaceOrderItems.add(malToPlaceOrderItem);
        }
        malToPlaceOrderParam.setMalToPlaceOrderItemList(malToPlaceOrderItems);
        return malToPlaceOrderParam;
    }
}
