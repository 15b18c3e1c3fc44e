/*
 * Query plugin that ANDs the purchase-scheme filter from MalFilterService onto the registered API
 * filter, or returns that filter alone when none was registered.
 */
package kd.scm.mal.webapi.plugin;

import java.util.Map;

import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.orm.query.QFilter;
import kd.scm.mal.business.shopcart.service.MalFilterService;

public class MalPurSchemeApiQueryPlugin implements ApiQueryPlugin {

  @Override
  public QFilter getFilter(QFilter filter, Map<String, Object> reqData) {

    QFilter schemeFilter = MalFilterService.buildPurSchemeFilter();
    if(filter == null) {
      return schemeFilter;
    }else {
      filter.and(schemeFilter);
    }
    return filter;
  }

}
