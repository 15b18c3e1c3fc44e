// Stand-in for the host platform's query API plug-in interface.
package kd.bos.openapi.api.plugin;

import java.util.Map;

import kd.bos.orm.query.QFilter;

public interface ApiQueryPlugin {

    QFilter getFilter(QFilter filter, Map<String, Object> reqData);
}
