/*
 * Serves the search endpoints of the "mal" API. The first four endpoints either accept or build a
 * MalSearchParam, resolve MalSearchService through MalBusinessFactory, call search with null as
 * its second argument, and then null malNewSearchDyn and esResultVo before returning the result.
 * They differ only in which search fields they fill. getSearchOption instead asks
 * MalEsSearchService, obtained from DomainServiceFactory, for the available options. No state is
 * kept between calls.
 */
package kd.scm.mal.webapi.controller;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.search.service.MalSearchService;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;
import kd.scm.mal.domain.model.search.SearchOption;
import kd.scm.mal.domain.service.DomainServiceFactory;
import kd.scm.mal.domain.service.MalEsSearchService;

@ApiController(value = "mal", desc = "商城搜索服务")
@ApiMapping("search")
public class MalSearchController implements Serializable {

   @ApiPostMapping("searchByParam")
   public CustomApiResult<MalSearchResult> searchByParam(@ApiRequestBody(value = "搜索参数") MalSearchParam malSearchParam){
      MalSearchService malSearchService = MalBusinessFactory.serviceOf(MalSearchService.class);
      // The request body is passed to the search unchanged, so every field the client sets takes
      // effect.
      MalSearchResult malSearchResult = malSearchService.search(malSearchParam,null);
      // Clearing these two fields keeps the dyn object and the raw search result out of the
      // response; only the remaining fields of MalSearchResult are returned.
      malSearchResult.setMalNewSearchDyn(null);
      malSearchResult.setEsResultVo(null);
      return CustomApiResult.success(malSearchResult);
   }

   @ApiGetMapping("searchByField")
   public CustomApiResult<MalSearchResult> searchByField(@ApiParam(value = "搜索字段", required = true,example = "goods") String searchField, @ApiParam(value = "搜索值", required = true,example = "测试") String searchText, @ApiParam(value = "排序,以‘_’分割,比如price_true，左边为排序字段，右边为true或者false,表示升序或者降序",example = "price_true") String sort, @ApiParam(value = "页码", required = true,example = "0") int pageNum, @ApiParam(value = "页大小", required = true,example = "2")int pageSize){
      // Only field, text, paging and sort are set. The sort string follows the "field_direction"
      // form: "price_true" names price as the sort field with true as the direction flag. The
      // parameter docs show 0 as the first page.
      MalSearchParam malSearchParam = new MalSearchParam();
      malSearchParam.setSearchField(searchField);
      malSearchParam.setSearchText(searchText);
      malSearchParam.setPageNum(pageNum);
      malSearchParam.setPageSize(pageSize);
      malSearchParam.setSort(sort);
      MalSearchService malSearchService = MalBusinessFactory.serviceOf(MalSearchService.class);
      MalSearchResult malSearchResult = malSearchService.search(malSearchParam,null);
      malSearchResult.setMalNewSearchDyn(null);
      malSearchResult.setEsResultVo(null);
      return CustomApiResult.success(malSearchResult);
   }
   @ApiGetMapping("searchByProdObtain")
   public CustomApiResult<MalSearchResult> searchByProductObtain(@ApiParam(value = "页码", required = true,example = "0") int pageNum, @ApiParam(value = "页大小", required = true,example = "2")int pageSize,@ApiParam(value = "商品获取方案id", required = true) Long productObtainId){
      // Only paging and the product-obtain plan id are set, so the plan alone defines which goods
      // are returned; text, category and sort keep their defaults.
      MalSearchParam malSearchParam = new MalSearchParam();
      malSearchParam.setPageSize(pageSize);
      malSearchParam.setPageNum(pageNum);
      malSearchParam.setProductObtainId(productObtainId);

      MalSearchService malSearchService = MalBusinessFactory.serviceOf(MalSearchService.class);
      MalSearchResult res = malSearchService.search(malSearchParam, null);
      res.setMalNewSearchDyn(null);
      res.setEsResultVo(null);
      return CustomApiResult.success(res);
   }
   @ApiGetMapping("searchByCategoryLongNumber")
   public CustomApiResult<MalSearchResult> searchByCategoryLongNumber(@ApiParam(value = "页码", required = true,example = "0") int pageNum, @ApiParam(value = "页大小", required = true,example = "2")int pageSize,@ApiParam(value = "分类长编码", required = true,example = "1001.1.1002.1004") String categoryLongNumber,@ApiParam(value = "电商平台", required = true,example = "1") String source,@ApiParam(value = "级次", required = true,example = "3")int level, @ApiParam(value = "排序",example = "price_true") String sort){
      // The category is given as a dotted long number such as "1001.1.1002.1004" together with a
      // level such as 3. The single source value goes into the sources field, and sort is
      // optional.
      MalSearchParam malSearchParam = new MalSearchParam();
      malSearchParam.setPageNum(pageNum);
      malSearchParam.setPageSize(pageSize);
      malSearchParam.setSources(source);
      malSearchParam.setSort(sort);
      malSearchParam.setCategoryNumber(categoryLongNumber);
      malSearchParam.setCategoryLevel(level);

      MalSearchService malSearchService = MalBusinessFactory.serviceOf(MalSearchService.class);
      MalSearchResult malSearchResult = malSearchService.search(malSearchParam,null);
      malSearchResult.setMalNewSearchDyn(null);
      malSearchResult.setEsResultVo(null);
      return CustomApiResult.success(malSearchResult);
   }

   @ApiGetMapping("getSearchOption")
   public CustomApiResult<List<SearchOption>> getSearchOption(){
      // Options come from the ES domain service rather than MalSearchService, and they are
      // returned without any fields being cleared.
      MalEsSearchService malEsSearchService = DomainServiceFactory.serviceOf(MalEsSearchService.class);
      List<SearchOption> searchOption = malEsSearchService.getSearchOption();
      return CustomApiResult.success(searchOption);
   }


}
