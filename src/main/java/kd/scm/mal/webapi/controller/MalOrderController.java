/*
 * Exposes mall order operations as REST endpoints: cancelling orders by bill number, creating
 * orders, rebuilding order-placement input from a stored order, paging goods comments and
 * attaching a remote file to an order. Each endpoint checks its inputs and hands the work to query
 * helpers, the operation service or mall business services. It then turns the outcome into a
 * CustomApiResult, either a success or a fail carrying a status code and localized text. The
 * upload path runs three checks in order (required parameters, URL scheme and host, then file
 * name) before any download, and stops at the first that fails. The class keeps no per-request
 * state; its only fields are two compiled regex patterns shared by all calls.
 */
package kd.scm.mal.webapi.controller;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.common.util.AttachmentUtil;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.placeorder.entity.MalCreateOrderResult;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderItem;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderParam;
import kd.scm.mal.business.placeorder.service.MalPlaceOrderService;
import kd.scm.mal.business.placeorder.vo.MalPlaceOrderVo;
import kd.scm.mal.business.service.MalGoodsCommentService;
import kd.scm.mal.webapi.dto.MalCreatedOrderInfo;
import kd.scm.mal.webapi.dto.OrderGoodsInfo;

/**
 * 商城订单服务    Restful Api
 *
 */
@ApiController(value = "mal", desc = "商城订单服务")
@ApiMapping("mal_order")
public class MalOrderController implements Serializable {

    /**
     * Looks up every mal_order with the given bill number and runs the cancelorder operation on
     * all matching ids in one call; the result counts as success only when the operation result is
     * non-null and reports success.
     */
    @ApiGetMapping("cancel")
    public CustomApiResult<String> cancelorder(@ApiParam(value = "商城订单编号", required = true) String billno) {
        DynamicObjectCollection dynList;
        String errorCode;
        String errorMessage;

        QFilter qFilter = new QFilter("billno", "=", billno);

        dynList = QueryServiceHelper.query("mal_order",
                "id,billno",
                qFilter.toArray());

        // A null or empty query result goes to the Data_NotFound branch, so an unknown bill number
        // never reaches the operation.
        if (dynList != null && !dynList.isEmpty()) {

            List<Long> ids = new ArrayList<>();
            for (DynamicObject dyn : dynList) {
                ids.add(dyn.getLong("id"));
            }

            OperateOption option = OperateOption.create();
            // These option variables are passed to the cancelorder operation as strings: isStrict
            // as "false" and ishasright as "true".
            option.setVariableValue("isStrict", String.valueOf(false));
            option.setVariableValue("ishasright", String.valueOf(true));
            OperationResult result = OperationServiceHelper.executeOperate("cancelorder", "mal_order", ids.toArray(),
                    option);
            if (result != null && result.isSuccess()) {
                return CustomApiResult.success(ResManager.loadKDString("取消商城订单成功。", "MalOrderController_0", "scm-mal-webapi"));
            }
            // A null result leaves the message null, so the default failure text is used;
            // otherwise all error and validation details are flattened into one string, and if
            // that string is blank the default text is used as well.
            String message = result == null ? null : ExceptionUtil.getErrorInfoDetails(result.getAllErrorOrValidateInfo());
            errorCode = MalApiConstant.DATA_UPDATE_FAIL;
            errorMessage = StringUtils.isBlank(message) ?
                    ResManager.loadKDString("取消商城订单失败。", "MalOrderController_1", "scm-mal-webapi") : message;
        } else {
            errorCode = ApiErrorCode.Data_NotFound.getStatusCode();
            errorMessage = ResManager.loadKDString("暂无相关数据", "MalOrderController_2", "scm-mal-webapi");
        }
        return CustomApiResult.fail(errorCode, errorMessage);
    }


    /**
     * Hands all order building to MalPlaceOrderService.createMalOrder with a null second argument;
     * the call counts as successful only when its error-message list is empty, and then each
     * created order is summarised by getCreatedOrderInfoList.
     */
    @ApiPostMapping("createOrder")
    public CustomApiResult<List<MalCreatedOrderInfo>> createOrder(@ApiRequestBody("下单参数") MalPlaceOrderVo malPlaceOrderVo) {

        MalPlaceOrderService malPlaceOrderService = MalBusinessFactory.serviceOf(MalPlaceOrderService.class);

        // 生成商城订单
        MalCreateOrderResult malCreateOrderResult = malPlaceOrderService.createMalOrder(malPlaceOrderVo, null);

        if (malCreateOrderResult.getErrorMsgs().isEmpty()) {
            List<MalCreatedOrderInfo> malCreatedOrderInfoList = getCreatedOrderInfoList(malCreateOrderResult);
            return CustomApiResult.success(malCreatedOrderInfoList);
        }
        // On failure every error message is joined with the platform line separator, so two errors
        // "A" and "B" arrive as "A\nB" on Linux.
        return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), StringUtils.join(malCreateOrderResult.getErrorMsgs().toArray(), System.lineSeparator()));
    }

    /**
     * Reads a stored order back and converts it into a MalToPlaceOrderParam, so the placing
     * service can rebuild an order form from it; that form is returned and no order is created.
     */
    @ApiPostMapping("rePlaceOrder")
    public CustomApiResult<MalPlaceOrderVo> rePlaceOrder(@ApiParam(value = "商城订单id", required = true, example = "1767428028671078400") Long id) {
        QFilter qFilter = new QFilter("id", "=", id);
        String selectFields = "id,billno,businesstype.id,person.id,entryentity.goods.id,entryentity.goods.number,entryentity.goods.source,entryentity.qty,entryentity.goodsuse.id,entryentity.entrycostproject.id,entryentity.purtype.id,entryentity.linetype.id,entryentity.compareid,deporg.id,receipt.id";
        // The current request's trace id is passed as the data set's algo key, and
        // try-with-resources closes the DataSet on every return path.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(),
                "mal_order",
                selectFields,
                qFilter.toArray(), null)) {

            MalToPlaceOrderParam malToPlaceOrderParam = null;
            List<MalToPlaceOrderItem> malToPlaceOrderItems = new ArrayList<>();

            // Each row is one entry line of the order with the header fields repeated, so the
            // header parameter is built from the first row only, while every row, the first
            // included, adds one item.
            for (Row row : dataSet) {
                if (malToPlaceOrderParam == null) {
                    malToPlaceOrderParam = new MalToPlaceOrderParam();
                    // 业务类型
                    Object businessType = row.get("businesstype.id");
                    if (businessType != null) {
                        malToPlaceOrderParam.setBusinessType(Long.valueOf(businessType.toString()));
                    }
                    //采购员
                    Object person = row.get("person.id");
                    if (person != null) {
                        malToPlaceOrderParam.setPersonId(Long.valueOf(person.toString()));
                    }
                    //采购组织
                    Long depOrgId = row.getLong("deporg.id");
                    malToPlaceOrderParam.setDptOrgId(depOrgId);
                    //收货地址
                    malToPlaceOrderParam.setReceiptId(0L);
                }

                String goodsId = row.getString("entryentity.goods.id");
                String goodsNumber = row.getString("entryentity.goods.number");
                String source = row.getString("entryentity.goods.source");
                BigDecimal qty = row.getBigDecimal("entryentity.qty");
                Long goodsUseId = row.getLong("entryentity.goodsuse.id");
                Long costProjectId = row.getLong("entryentity.entrycostproject.id");
                Long purTypeId = row.getLong("entryentity.purtype.id");
                Long lineTypeId = row.getLong("entryentity.linetype.id");

                MalToPlaceOrderItem malToPlaceOrderItem = new MalToPlaceOrderItem();
                malToPlaceOrderItem.setGoodsId(Long.valueOf(goodsId));
                malToPlaceOrderItem.setGoodsNumber(goodsNumber);
                malToPlaceOrderItem.setPlatform(source);
                malToPlaceOrderItem.setQty(qty);
                malToPlaceOrderItem.setCostProjectId(costProjectId);
                malToPlaceOrderItem.setGoodsUseId(goodsUseId);
                malToPlaceOrderItem.setPurTypeId(purTypeId);
                malToPlaceOrderItem.setLineTypeId(lineTypeId);

                String compareId = row.getString("entryentity.compareid");
                // A blank compare id becomes 0; otherwise the text is parsed, so "42" becomes 42L,
                // and a non-numeric value throws NumberFormatException out of this method.
                malToPlaceOrderItem.setCompareId(StringUtils.isBlank(compareId) ? 0L : Long.parseLong(compareId));
                malToPlaceOrderItems.add(malToPlaceOrderItem);
            }

            // A parameter that is still null means the data set had no rows, i.e. no order has
            // this id.
            if (malToPlaceOrderParam == null) {
                return CustomApiResult.fail(ApiErrorCode.Data_NotFound.getStatusCode(), ResManager.loadKDString("暂无相关数据", "MalOrderController_2", "scm-mal-webapi"));
            }
            malToPlaceOrderParam.setMalToPlaceOrderItemList(malToPlaceOrderItems);
            //获取下单信息
            try {
                MalPlaceOrderService malPlaceOrderService = MalBusinessFactory.serviceOf(MalPlaceOrderService.class);
                MalPlaceOrderVo malPlaceOrderVo = malPlaceOrderService.toPlaceOrder(malToPlaceOrderParam);
                return CustomApiResult.success(malPlaceOrderVo);
            } catch (Exception e) {
                return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
            }
        }
    }

    /**
     * Rejects a missing goods id, page number or page size, checked in that order, so only the
     * first missing one is reported; commentType is optional and forwarded as given, possibly
     * null.
     */
    @ApiPostMapping(value = "getGoodsComment", desc = "查询商品评价")
    public CustomApiResult<Map<String, Object>> getGoodsComment(@ApiParam(value = "商品ID", required = true) Long goodsId,
                                                @ApiParam(value = "页码", required = true) Integer pageNum,
                                                @ApiParam(value = "每页条数", required = true) Integer pageSize,
                                                @ApiParam(value = "评价维度过滤类型") String commentType) {
        if (goodsId == null) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), ResManager.loadKDString("商品ID列表不能为空。", "MalShopCartController_10", "scm-mal-webapi"));
        }
        if (pageNum == null) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), ResManager.loadKDString("页码不能为空。", "MalOrderController_3", "scm-mal-webapi"));
        }
        if (pageSize == null) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), ResManager.loadKDString("每页条数不能为空。", "MalOrderController_4", "scm-mal-webapi"));
        }
        try {
            // A new service instance is created per call, and any exception from the query becomes
            // a Data_Invalid failure carrying its message.
            MalGoodsCommentService malGoodsCommentService = new MalGoodsCommentService();
            Map<String, Object> data = malGoodsCommentService.queryGoodsComment(goodsId, pageNum, pageSize, commentType);
            return CustomApiResult.success(data);
        } catch (Exception e) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
        }
    }

    /**
     * Maps each created order object to a DTO holding its platform, id and bill number, plus one
     * goods DTO per entry row with goods id, name, number, tax price and quantity; both lists keep
     * the source order.
     */
    private List<MalCreatedOrderInfo> getCreatedOrderInfoList(MalCreateOrderResult malCreateOrderResult) {
        List<MalCreatedOrderInfo> createdOrderInfos = new ArrayList<>(malCreateOrderResult.getMalOrderDynList().size());
        for (DynamicObject malOrderDyn : malCreateOrderResult.getMalOrderDynList()) {
            MalCreatedOrderInfo malCreatedOrderInfo = new MalCreatedOrderInfo();
            malCreatedOrderInfo.setPlatform(malOrderDyn.getString("platform"));
            malCreatedOrderInfo.setMalOrderId(malOrderDyn.getLong("id"));
            malCreatedOrderInfo.setMalOrderBillNo(malOrderDyn.getString("billno"));
            List<OrderGoodsInfo> orderGoodsInfos = new ArrayList<>();
            DynamicObjectCollection entryCol = malOrderDyn.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryCol) {
                OrderGoodsInfo orderGoodsInfo = new OrderGoodsInfo();
                orderGoodsInfo.setGoodsId(entry.getLong("goods.id"));
                orderGoodsInfo.setGoodsName(entry.getString("goods.name"));
                orderGoodsInfo.setGoodsNumber(entry.getString("goods.number"));
                orderGoodsInfo.setTaxPrice(entry.getBigDecimal("taxprice"));
                orderGoodsInfo.setQty(entry.getBigDecimal("qty"));
                orderGoodsInfos.add(orderGoodsInfo);
            }
            malCreatedOrderInfo.setOrderGoodsInfoList(orderGoodsInfos);
            createdOrderInfos.add(malCreatedOrderInfo);
        }
        return createdOrderInfos;
    }

    private static final Pattern SAFE_FILENAME_PATTERN =
            Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5._\\-]+$");

    /**
     * Downloads the file at fileUrl into the attachment panel of the given mal_order. The first
     * failing check returns Data_Invalid, and the sanitized name, not the raw one, is both stored
     * and echoed back.
     */
    @ApiPostMapping(value = "uploadAttachment", desc = "上传第三方URL文件到订单附件面板")
    public CustomApiResult<Map<String, Object>> uploadAttachment(@ApiParam("orderId")Long orderId,
                                                                 @ApiParam("fileUrl")String fileUrl,
                                                                 @ApiParam("fileName")String fileName) {
        try {
            if (orderId == null || StringUtils.isBlank(fileUrl) || StringUtils.isBlank(fileName)) {
                return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(),
                        ResManager.loadKDString("参数不完整，orderId、fileUrl、fileName不能为空。", "MalOrderController_5", "scm-mal-webapi"));
            }
            String urlValidationError = validateFileUrl(fileUrl);
            if (urlValidationError != null) {
                return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), urlValidationError);
            }
            String sanitizedFileName = sanitizeFileName(fileName);
            if (sanitizedFileName == null) {
                return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(),
                        ResManager.loadKDString("文件名包含非法字符，仅允许字母、数字、中文、点、下划线和连字符。", "MalOrderController_7", "scm-mal-webapi"));
            }
            // Reached only when all checks pass; an exception here or in the earlier checks is
            // reported as Data_Invalid, with its message inserted into the localized failure
            // template.
            AttachmentUtil.saveUrlFileToAttachment("mal_order", orderId, fileUrl, sanitizedFileName, "attachmentpanel");
            Map<String, Object> result = new HashMap<>(2);
            result.put("orderId", orderId);
            result.put("fileName", sanitizedFileName);
            return CustomApiResult.success(result);
        } catch (Exception e) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(),
                    String.format(ResManager.loadKDString("附件上传失败，原因：%s。", "MalOrderController_6", "scm-mal-webapi"), e.getMessage()));
        }
    }

    private static final Pattern PRIVATE_IP_PATTERN =
            Pattern.compile("(?i)^https?://(10\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}|172\\.(1[6-9]|2\\d|3[01])\\.\\d{1,3}\\.\\d{1,3}|192\\.168\\.\\d{1,3}\\.\\d{1,3}|169\\.254\\.\\d{1,3}\\.\\d{1,3}|127\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(?=[:/?#]|$)");

    private String validateFileUrl(String fileUrl) {
        if (!fileUrl.matches("(?i)^https?://.*")) {
            return ResManager.loadKDString("fileUrl仅允许http或https协议。", "MalOrderController_8", "scm-mal-webapi");
        }
        if (PRIVATE_IP_PATTERN.matcher(fileUrl).find() || isInternalHost(fileUrl)) {
            return ResManager.loadKDString("fileUrl不允许访问内网地址。", "MalOrderController_10", "scm-mal-webapi");
        }
        return null;
    }

    /**
     * Treats the host as internal whenever it cannot be judged: a malformed URL, a blank host or a
     * name that does not resolve all return true, so validateFileUrl rejects them.
     */
    private boolean isInternalHost(String fileUrl) {
        String host;
        try {
            host = new URL(fileUrl).getHost();
        } catch (MalformedURLException e) {
            return true;
        }
        if (StringUtils.isBlank(host)) {
            return true;
        }
        try {
            // A host is internal if any one of its resolved addresses is wildcard, loopback,
            // link-local, site-local or multicast, so a name that resolves to both a public and a
            // private address is rejected.
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress()
                        || address.isSiteLocalAddress() || address.isMulticastAddress()) {
                    return true;
                }
                // This also catches IPv6 unique local addresses (fc00::/7): for a first byte of
                // 0xfd, 0xfd & 0xfe gives 0xfc.
                if (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc) {
                    return true;
                }
            }
        } catch (UnknownHostException e) {
            return true;
        }
        return false;
    }

    /**
     * Strips "../" and "..\" first, then any remaining slashes and backslashes. It returns null if
     * nothing is left or the result breaks SAFE_FILENAME_PATTERN. For example, "docs/../ab.pdf"
     * becomes "docs/ab.pdf" and then "docsab.pdf", which is accepted, while "docs/../a b.pdf" ends
     * as "docsa b.pdf" and is rejected for its space.
     */
    private String sanitizeFileName(String fileName) {
        String sanitized = fileName
                .replace("../", "")
                .replace("..\\", "")
                .replace("/", "")
                .replace("\\", "");
        if (sanitized.isEmpty() || !SAFE_FILENAME_PATTERN.matcher(sanitized).matches()) {
            return null;
        }
        return sanitized;
    }
}
