/*
 * Query plugin that restricts receiving-address queries by a filter built in MalFilterService.
 */
package kd.scm.mal.webapi.plugin;

import java.util.Map;

import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.orm.query.QFilter;
import kd.scm.mal.business.shopcart.service.MalFilterService;

public class MalRecAddressApiQueryPlugin implements ApiQueryPlugin {

  /**
   * 当前插件名称
   */
  private static final String PLUGIN_NAME =
      "MalRecAddressApiQueryPlugin";

  @Override
  public QFilter getFilter(QFilter filter, Map<String, Object> reqData) {

    // This plugin's name is passed to the builder. The result is returned alone or ANDed onto the
    // registered filter.
    QFilter recFilter = MalFilterService.buildRecAddressFilter(PLUGIN_NAME);
    if (filter == null) {
      return recFilter;
    } else {
      filter.and(recFilter);
    }
    return filter;
  }

}
