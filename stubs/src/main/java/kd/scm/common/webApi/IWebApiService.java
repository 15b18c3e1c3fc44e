// Stand-in for the mall's common web API service interface.
package kd.scm.common.webApi;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

public interface IWebApiService {

    ApiResult service(Map<String, Object> map);
}
