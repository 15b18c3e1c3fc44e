/*
 * Narrows an open-API order query and reshapes its response. getFilter adds an erplogstatus
 * condition from the request data and a permission filter for the current user to the filter
 * registered with the API. serialize then adds a readable platform_name to each returned row
 * before writing the whole response as JSON.
 */
package kd.scm.mal.webapi.plugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.openapi.api.plugin.ApiSerializerPlugin;
import kd.bos.openapi.api.plugin.SerializerResult;
import kd.bos.openapi.api.result.ApiQueryResult;
import kd.bos.openapi.common.result.OpenApiResult;
import kd.bos.openapi.common.util.JacksonUtil;
import kd.bos.orm.query.QFilter;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.mal.common.util.MalAuthorityUtils;

public class MalOrderApiQueryPlugin implements ApiQueryPlugin, ApiSerializerPlugin {

  /**
   * 获取属性过滤项,与注册API时配置的过滤条件进行拼接。
   * 进行注册控制以及平台操作员订单分录控制
   *
   * @return filter
   */
  @Override
  public QFilter getFilter(QFilter filter, Map<String, Object> reqData) {
      /**
       * 过滤当前注册相关配置
       */
      Map<String, Object> data = (Map<String, Object>) reqData.get("data");
      // Only the erplogstatus key of the request data is used. Its value goes straight into an
      // "in" condition on the entry rows, and a blank value adds no condition.
      for (Map.Entry<String, Object> entry : data.entrySet()){
          if (StringUtils.equals("erplogstatus", entry.getKey()) && StringUtils.isNotBlank(entry.getValue())) {
              // With no registered filter a new one is started. Otherwise the condition is ANDed
              // onto the incoming filter object itself.
              if (filter == null) {
                  filter = new QFilter("entryentity.erplogstatus", "in", entry.getValue());
              } else {
                  filter.and("entryentity.erplogstatus", "in", entry.getValue());
              }
          }
      }

      /**
       * 过滤平台操作员相关信息
       */
      QFilter userQFilter = MalAuthorityUtils.getMalOrderPermAndBdCtrlFilter(RequestContext.get().getUserId(), "deporg.id", "mal_order");
      if (null != userQFilter) {
          if (filter == null) {
              return userQFilter;
          } else {
              filter.and(userQFilter);
          }
      }
      return filter;
  }


  @Override
  public SerializerResult serialize(Object response, String accept, String contentType) {
    // The map lives for one call only, so each distinct platform value is resolved through the
    // enum lookup once per response.
    Map<String, String> platformValToNameMap = new HashMap<>();
    if(response instanceof OpenApiResult){
      OpenApiResult openApiResult = (OpenApiResult)response;
      if(openApiResult.getData() instanceof ApiQueryResult ) {
        ApiQueryResult apiQueryResult = (ApiQueryResult)openApiResult.getData();
        for(Map<String , Object > row : apiQueryResult.getRows()){
          Object platform = row.get("platform");
          if(platform != null){
            String platformName = platformValToNameMap.get(platform.toString());
            // The check is on a blank name, so a platform whose resolved name is blank is looked
            // up again for every row.
            if(StringUtils.isBlank(platformName)){
              platformName = EcPlatformEnum.fromVal(platform.toString()).getName();
              platformValToNameMap.put(platform.toString(), platformName);
            }
            row.put("platform_name", platformName);
          }
        }
      }
    }
    // The response object is written as a whole, with its rows changed in place; non-query
    // responses pass through unchanged.
    return new SerializerResult("application/json" , JacksonUtil.writeValueAsPrettyString(response));
  }
}
