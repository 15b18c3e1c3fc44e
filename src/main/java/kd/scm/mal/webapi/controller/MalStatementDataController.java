/*
 * Serves statement data under "statement/fetch". The request is validated, and then a
 * MalStatementDataService implementation is chosen by a key that depends on whether the platform
 * matches EcPlatformEnum.ECPLATFORM_SELF. When order bill numbers are supplied, they are first
 * resolved to mal_order ids and the fetch type is switched to BY_MALORDER. The fetched list can be
 * saved through the same service before it is returned.
 */
package kd.scm.mal.webapi.controller;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.statement.entity.MalStatementDataEntity;
import kd.scm.mal.business.statement.entity.MalStatementDataFetchParam;
import kd.scm.mal.business.statement.enums.MalFetchTypeEnum;
import kd.scm.mal.business.statement.service.MalStatementDataService;

/**
 * 商城对账相关API服务
 */
@ApiController(value = "mal", desc = "商城对账数据服务")
@ApiMapping("statement")
public class MalStatementDataController {

    private static final Log log = LogFactory.getLog(MalStatementDataController.class.getName());
    /**
     * Service key used when the platform equals ECPLATFORM_SELF's value; every other platform
     * resolves the "STANDARD" service.
     */
    private static final String KEY_ZJ = "ZJ";

    /**
     * 获取对账数据
     *
     * @param fetchParam 对账数据获取参数
     * @return 对账数据列表
     */
    @ApiPostMapping(value = "fetch", desc = "获取对账数据")
    public CustomApiResult<@ApiResponseBody("对账数据列表") List<MalStatementDataEntity>> fetch(
            @ApiParam(value = "对账数据获取参数", required = true) MalStatementDataFetchParam fetchParam) {
        try {
            // Checked first so that getPlatform below cannot throw on a null request.
            if (null == fetchParam) {
                return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(),
                        ResManager.loadKDString("请求参数不能为空。", "MalStatementDataController_0", "scm-mal-webapi"));
            }
            String platform = fetchParam.getPlatform();
            // isBlank rejects null, empty and whitespace-only values alike.
            if (StringUtils.isBlank(platform)) {
                return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(),
                        ResManager.loadKDString("电商平台不能为空。", "MalStatementDataController_1", "scm-mal-webapi"));
            }
            // For example, a platform equal to ECPLATFORM_SELF.getVal() yields "ZJ", and any other
            // non-blank value yields "STANDARD".
            String serviceKey = EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(platform) ? KEY_ZJ : "STANDARD";
            MalStatementDataService statementDataService = MalBusinessFactory.getServiceThrowable(MalStatementDataService.class, serviceKey);
            List<String> malOrderBillNos = fetchParam.getMalOrderBillNos();
            // Bill numbers take precedence over whatever fetch type the caller sent, because the
            // type is overwritten once ids are found; without bill numbers, fetchParam reaches the
            // service unchanged.
            if (null != malOrderBillNos && !malOrderBillNos.isEmpty()) {
                QFilter billNoFilter = new QFilter("billno", "in", malOrderBillNos);
                Set<Long> orderIds = new HashSet<>();
                // Try-with-resources closes the DataSet even if iteration throws; only the id
                // column of rows whose billno is in the list is read.
                try (DataSet ds = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), "mal_order", "id", billNoFilter.toArray(), null)) {
                    for (Row row : ds) {
                        orderIds.add(row.getLong("id"));
                    }
                }
                // If no bill number matches, the call fails instead of fetching with an empty id
                // set; a partial match proceeds with just the ids found, and the Set removes
                // duplicates.
                if (orderIds.isEmpty()) {
                    return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), ResManager.loadKDString("未找到对应的商城订单。", "MalStatementDataController_2", "scm-mal-webapi"));
                }
                fetchParam.setMalOrderIds(orderIds);
                fetchParam.setFetchType(MalFetchTypeEnum.BY_MALORDER.getVal());
            }
            List<MalStatementDataEntity> result = statementDataService.fetch(fetchParam);
            // Saving happens only after fetch succeeds and uses the same list that is returned; if
            // saveOrUpdate throws, the catches below return a failure even though the fetch
            // worked.
            if (fetchParam.isSaveOrUpdate()) {
                statementDataService.saveOrUpdate(result);
            }
            return CustomApiResult.success(result);
        } catch (KDBizException e) {
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
        } catch (Exception e) {
            log.error("获取对账数据异常", e);
            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), e.getMessage());
        }
    }

}
