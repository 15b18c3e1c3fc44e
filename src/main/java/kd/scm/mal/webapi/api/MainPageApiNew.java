/*
 * Serves the mall home page web API: each public method takes a request map, reads the current
 * user, org and account from the request context, and returns an ApiResult. Page configuration and
 * floors come from the pmm PmmMainPageConfigService business service, called with a config id that
 * getConfigId resolves. Cart endpoints add goods through the cart services and report the cart
 * count. A scenario-scheme add first screens self-sourced products with checkProdStatusAndOrg. The
 * other endpoints build notices, the site navigation menu, search options, org switching and
 * administrative-division lists.
 */
package kd.scm.mal.webapi.api;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.datamodel.ORMUtil;
import kd.bos.exception.KDBizException;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.enums.ProductSourceEnum;
import kd.scm.common.es.storage.EsSearchParam;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.common.webApi.IWebApiService;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.model.menu.BussinessCard;
import kd.scm.mal.business.model.menu.MenuItem;
import kd.scm.mal.business.model.menu.Notices;
import kd.scm.mal.business.org.service.MalOrgSwitchService;
import kd.scm.mal.business.receipt.service.MalReceiptService;
import kd.scm.mal.business.search.service.MalSearchService;
import kd.scm.mal.business.service.MalNewShopCenterService;
import kd.scm.mal.business.shopcart.service.MalShopCartService;
import kd.scm.mal.business.shopcart.vo.MalAddCartParam;
import kd.scm.mal.common.addcart.MalAddToCartHelper;
import kd.scm.mal.common.addcart.impl.MalSelfAddToCart;
import kd.scm.mal.domain.model.search.MalEsSearchParam;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.service.DomainServiceFactory;
import kd.scm.mal.domain.service.MalEsSearchService;
import kd.scm.mal.webapi.dto.MainPageConfigDto;
import kd.scm.mal.webapi.dto.PurchaseingCenter;
import kd.scm.mal.webapi.dto.SiteNav;
import kd.scm.mal.webapi.service.IMainPageConfigService;
import kd.scm.mal.webapi.service.IMainPageService;
import kd.scm.mal.webapi.service.impl.MainPageConfigServiceImplNew;
import kd.scm.mal.webapi.service.impl.MainPageServiceImplNew;
import kd.scm.malcore.domain.MalAdminDivisionInfo;
import kd.scm.malcore.util.MalSysParamUtil;
import kd.sdk.annotation.SdkDeprecated;

import net.sf.json.JSONObject;

@SdkDeprecated
public class MainPageApiNew implements IWebApiService {
    /**
     * Key of the JSON object that getMainPageConfig returns when a business exception sends the
     * page to the 403 form.
     */
    private final static String REDIRECT = "redirect";
    /**
     * Serves two uses: it is the entry source value that marks a scenario-scheme entry as a
     * self-managed product, and it is the entity queried for product status in
     * checkProdStatusAndOrg.
     */
    private static final String PMM_PRODMANAGE = "pmm_prodmanage";
    /**
     * Source value passed to addCartNew for every scenario-scheme entry that is not self-managed.
     */
    private static final String PBD_MALLGOODS = "pbd_mallgoods";
    /**
     * Resource project name passed to every ResManager.loadKDString call here.
     */
    private static final String SCM_MAL_WEBAPI = "scm-mal-webapi";
    /**
     * Assigned once in the constructor and used only by getMainPageConfig.
     */
    private final IMainPageConfigService mainPageConfigService;
    /**
     * Used only by the deprecated load* and getNavJo endpoints.
     */
    private final IMainPageService mainPageService = new MainPageServiceImplNew();
    private static final Log log = LogFactory.getLog(MainPageApiNew.class.getName());
    public MainPageApiNew(){
        mainPageConfigService = new MainPageConfigServiceImplNew();
    }

    /**
     * A KDBizException is treated as mall access control: it still returns success, but with a
     * redirect object pointing at the error_403 form, carrying the exception message, new-window
     * open type and account id. Any other exception returns a failure whose payload is the stack
     * trace.
     */
    @Deprecated
    public ApiResult getMainPageConfig(Map<String,Object> map){
        try{
            MainPageConfigDto mainPageConfigDto = mainPageConfigService.getMainPageConfig();
            return ApiResult.success(JSONObject.fromObject(mainPageConfigDto));
        }catch(KDBizException e){
            // 商城权限控制
            JSONObject redirectJo = new JSONObject();
            redirectJo.put(REDIRECT, UrlService.getDomainContextUrl() + "/index.html?formId=error_403&cancelMessage=" + e.getMessage() +
                    "&opentype=" + ShowType.NewWindow + "&accountId=" + RequestContext.get().getAccountId());
            log.error(ExceptionUtil.getStackTrace(e));
            return ApiResult.success(redirectJo);
        }catch(Exception e){
        	log.error(ExceptionUtil.getStackTrace(e));
            return ApiResult.fail(ExceptionUtil.getStackTrace(e));
        } 
    }

    /**
     * Adds every goods entry of a scenario scheme to the cart, one call per product, and reports
     * how many failed. Without a non-null sceneseid it returns the generic add-to-cart failure.
     */
    public ApiResult sceneseAddToCart(Map<String,Object> map){
        if(map.containsKey("sceneseid") && map.get("sceneseid") != null){
            String sceneseid = map.get("sceneseid").toString();
            String tagid = null;
            // tagid is cast to String before the emptiness check, so it must arrive as a string or
            // be absent.
            if(map.containsKey("tagid") && !StringUtil.isEmpty((String)map.get("tagid"))){
                tagid = map.get("tagid").toString();
            }
            List<Long> selfprodIds = new ArrayList<>(64);
            List<Long> mallprodIds = new ArrayList<>(64);
            // sceneseid must parse as a long; a non-numeric value throws here instead of returning
            // a failed result.
            QFilter filter = new QFilter("id", "=", Long.parseLong(sceneseid));
            if(StringUtils.isNotBlank(tagid)){
                // With a tag, only entry rows carrying that scenario tag are returned, so only
                // those goods are added.
                filter.and("entryentity.scenariotag.id", "=", Long.valueOf(tagid));
            }
            // The query flattens entries, giving one row per matching scheme entry. entrys.size()
            // is therefore the number of goods attempted, and the success count in the message is
            // derived from it.
            DynamicObjectCollection entrys = QueryServiceHelper.query("pmm_scenarioscheme", "id,entryentity.goods,entryentity.source,entryentity.goods.id,entryentity.goods.number", filter.toArray());
            int failgoodscount = 0;
            for(DynamicObject entry : entrys){
                // Self-managed entries take the goods value as-is. Entries from any other source
                // read the referenced goods id and are later added with the mall-goods source.
                if(PMM_PRODMANAGE.equals(entry.getString("entryentity.source"))){
                    selfprodIds.add(entry.getLong("entryentity.goods"));
                } else {
                    mallprodIds.add(entry.getLong("entryentity.goods.id"));
                }
            }
            Long orgId = RequestContext.get().getOrgId();
            // Only self-managed products are screened for status and org visibility; mall goods go
            // straight to addCartNew.
            List<Long> failIds = checkProdStatusAndOrg(selfprodIds, orgId);
            for(Long pk : selfprodIds){
                // A product that fails the screen is counted as failed without trying to add it.
                if(failIds.contains(pk)) {
                    failgoodscount++;
                } else {
                    boolean flag = MalAddToCartHelper.addCartNew(pk, ProductSourceEnum.PRODUCTSOURCE_SELF.getVal());
                    if (!flag) {
                        failgoodscount++;
                    }
                }
            }
            for(Long pk : mallprodIds){
                boolean flag = MalAddToCartHelper.addCartNew(pk, PBD_MALLGOODS);
                if(!flag){
                    failgoodscount++;
                }
            }
            // Example: 5 entry rows with 2 failures gives a message of 3 succeeded and 2 failed,
            // with issuccess false. The result is still an ApiResult.success so the page can show
            // the message.
            if(failgoodscount > 0){
                String error = String.format(ResManager.loadKDString( "成功加入 %1$s件商品，失败%2$s件商品（存在已下架、不可售或无库存的商品）。","MainPageApiNew_14",SCM_MAL_WEBAPI, new Object[0]), entrys.size() - failgoodscount ,failgoodscount);
                Map data = new HashMap(3);
                data.put("message", error);
                data.put("issuccess", false);
                // The cart number always comes from the self-source cart service, even when mall
                // goods were added.
                data.put("carnumber",MalAddToCartHelper.getAddToCartService(ProductSourceEnum.PRODUCTSOURCE_SELF.getVal()).getShopCartNum());
                return ApiResult.success(data);
            }else{
                Map data = new HashMap(3);
                data.put("issuccess", true);
                data.put("message", ResManager.loadKDString( "加入购物车成功。","MainPageApiNew_15",SCM_MAL_WEBAPI, new Object[0]));
                data.put("carnumber", MalAddToCartHelper.getAddToCartService(ProductSourceEnum.PRODUCTSOURCE_SELF.getVal()).getShopCartNum());
                return ApiResult.success(data);
            }
        }
        return ApiResult.fail(ResManager.loadKDString( "加入购物车失败。","MainPageApiNew_0",SCM_MAL_WEBAPI, new Object[0]));
    }

    /**
     * Adds one unit of a single product to the cart. The request needs both pk and source. The
     * product is added through MalShopCartService.batchAddToCart with the user's current
     * administrative division and an empty goods number.
     */
    public ApiResult addToCart(Map<String,Object> map){
        if(map.containsKey("pk") && map.containsKey("source")){
            // pk is parsed outside the try block, so a non-numeric pk throws rather than returning
            // a failed result.
            long pk = Long.parseLong(map.get("pk").toString());
            String source = (String) map.get("source");
            try {
                MalReceiptService malReceiptService = MalBusinessFactory.serviceOf(MalReceiptService.class);
                MalAdminDivisionInfo userCurrentAdminDivision = malReceiptService.getUserCurrentAdminDivision();
                List<MalAddCartParam> malAddCartParams = new ArrayList<>(2);
                MalAddCartParam malAddCartParam = new MalAddCartParam();
                malAddCartParam.setPlatform(source);
                malAddCartParam.setGoodsNumber("");
                malAddCartParam.setGoodsId(pk);
                malAddCartParam.setQty(BigDecimal.ONE);
                malAddCartParam.setDivisionInfo(userCurrentAdminDivision);
                malAddCartParams.add(malAddCartParam);
                MalShopCartService malShopCartService = MalBusinessFactory.serviceOf(MalShopCartService.class);
                malShopCartService.batchAddToCart(malAddCartParams);
            }catch (Exception e){
                log.info("加购失败："+ExceptionUtil.getStackTrace(e));
                return ApiResult.fail(e.getMessage());
            }
            // The returned count comes from the cart service for the same source the product was
            // added under.
            return ApiResult.success(MalAddToCartHelper.getAddToCartService(source).getShopCartNum());
        }
        return ApiResult.fail(ResManager.loadKDString( "加入购物车失败。","MainPageApiNew_0",SCM_MAL_WEBAPI, new Object[0]));
    }

    /**
     * Ignores the request map and returns the self-source cart count.
     */
    public ApiResult getCartNum(Map<String,Object> map){
        return ApiResult.success(new MalSelfAddToCart().getShopCartNum());
    }

    /**
     * Like the other deprecated loaders below, it needs a non-null rank and passes its string form
     * to mainPageService. A missing rank returns the shared load-failure message.
     */
    @Deprecated
    public ApiResult loadJdProducts(Map<String, Object> map){
        Object rank = map.get("rank");
        if(rank != null){
            return ApiResult.success(mainPageService.loadJdProducts(String.valueOf(rank)));
        }
        return ApiResult.fail(ResManager.loadKDString( "加载失败","MainPageApiNew_1",SCM_MAL_WEBAPI, new Object[0]));
    }

    @Deprecated
    public ApiResult getNavJo(Map<String, Object> map){
        Object source = map.get("source");
        if(source != null){
            return ApiResult.success(mainPageService.getNavJo(String.valueOf(source)));
        }
        return ApiResult.fail(ResManager.loadKDString( "加载失败","MainPageApiNew_1",SCM_MAL_WEBAPI, new Object[0]));
    }

    @Deprecated
    public ApiResult loadMalSwiper(Map<String, Object> map){
        Object rank = map.get("rank");
        if(rank != null){
            return ApiResult.success(mainPageService.loadMalSwiper(String.valueOf(rank)));
        }
        return ApiResult.fail(ResManager.loadKDString( "加载失败","MainPageApiNew_1",SCM_MAL_WEBAPI, new Object[0]));
    }

    @Deprecated
    public ApiResult loadBottombox(Map<String, Object> map){
        Object rank = map.get("rank");
        if(rank != null){
            return ApiResult.success(mainPageService.loadBottombox(String.valueOf(rank)));
        }
        return ApiResult.fail(ResManager.loadKDString( "加载失败","MainPageApiNew_1",SCM_MAL_WEBAPI, new Object[0]));
    }

    @Deprecated
    public ApiResult loadStoreBody(Map<String, Object> map){
        Object rank = map.get("rank");
        if(rank != null){
            return ApiResult.success(mainPageService.loadStoreBody(String.valueOf(rank)));
        }
        return ApiResult.fail(ResManager.loadKDString( "加载失败","MainPageApiNew_1",SCM_MAL_WEBAPI, new Object[0]));
    }

    @Deprecated
    public ApiResult loadCardBody(Map<String, Object> map){
        Object rank = map.get("rank");
        if(rank != null){
            return ApiResult.success(mainPageService.loadCardBody(String.valueOf(rank)));
        }
        return ApiResult.fail(ResManager.loadKDString( "加载失败","MainPageApiNew_1",SCM_MAL_WEBAPI, new Object[0]));
    }


    /**
     * The generic interface entry point returns null here; the work is in the named endpoint
     * methods.
     */
    @Override
    public ApiResult service(Map<String, Object> map) {
        return null;
    }

    /**
     * Builds the ES filter fields for the user's current region, then asks the pmm service for one
     * page of floors. A KDBizException from getConfigId, such as no enabled home page config, is
     * not caught here.
     */
    public ApiResult getFloors(Map<String, Object> map) {
        MalEsSearchParam malEsSearchParam = new MalEsSearchParam();
        malEsSearchParam.setEsSearchParam(new EsSearchParam());
        MalReceiptService malReceiptService = MalBusinessFactory.serviceOf(MalReceiptService.class);
        // 获取当前地区所需要的es行政区划参数
        MalAdminDivisionInfo userCurrentAdminDivision = malReceiptService.getUserCurrentAdminDivision();
        MalSearchParam malSearchParam = new MalSearchParam();
        malSearchParam.setMalAdminDivisionInfo(userCurrentAdminDivision);
        // 获取电商地区权限控制所需参数
        MalSearchService malSearch = MalBusinessFactory.serviceOf(MalSearchService.class);
        // MalSearchService fills the ES search parameters from the division info. Only its filter
        // fields are forwarded, serialized as JSON under esFilterFields.
        MalEsSearchParam searchParam = malSearch.getSearchParam(malEsSearchParam, malSearchParam);

        Map<String, Object> searchParams = new HashMap<>(8);
        searchParams.put("esFilterFields", SerializationUtils.toJsonString(searchParam.getEsSearchParam().getEsFilterFields()));
        // start and size are forwarded exactly as they arrived in the map. The service returns a
        // JSON string that is parsed back into a Map for the response.
        String floorsStr = (String) DispatchServiceHelper.invokeBizService("scm",
                "pmm",
                "PmmMainPageConfigService",
                "getFloors",
                new Object[]{getConfigId(map), map.get("start"), map.get("size"),searchParams});
        return ApiResult.success(SerializationUtils.fromJsonString(floorsStr, Map.class));
    }

    /**
     * Fetches the base home page configuration from the pmm service and logs how long the remote
     * call, the deserialization and the whole request each took. A KDBizException returns a
     * failure whose text is the error_403 form URL, unlike getMainPageConfig, which returns
     * success with a redirect object.
     */
    public ApiResult getBaseMainPageConfig(Map<String,Object> map) {
        try{
            long start = System.currentTimeMillis();
            Long configId = getConfigId(map);
            String baseMainPageConfig = (String) DispatchServiceHelper.invokeBizService("scm",
                    "pmm",
                    "PmmMainPageConfigService",
                    "getBaseMainPageConfig",
                    new Object[]{configId});
            log.info("getBaseMainPageConfig调用微服务耗时："+(System.currentTimeMillis()-start));
            long serStart = System.currentTimeMillis();
            Map data = SerializationUtils.fromJsonString(baseMainPageConfig, Map.class);
            log.info("getBaseMainPageConfig序列化结果耗时："+(System.currentTimeMillis()-serStart));
            log.info("getBaseMainPageConfig总耗时："+(System.currentTimeMillis()-start));
            return ApiResult.success(data);
        }catch (KDBizException e){
            log.warn(ExceptionUtil.getStackTrace(e));
            // 商城权限控制
            return ApiResult.fail(UrlService.getDomainContextUrl() + "/index.html?formId=error_403&cancelMessage=" + e.getMessage() +
                    "&opentype=" + ShowType.NewWindow + "&accountId=" + RequestContext.get().getAccountId());
        }catch(Exception e){
        	log.warn(ExceptionUtil.getStackTrace(e));
            return ApiResult.fail(ExceptionUtil.getStackTrace(e));
        }
    }

    /**
     * A non-blank configId in the request wins. Otherwise the cached pmm_compconfig that is
     * enabled and flagged for the home page supplies the id; if none exists, a KDBizException asks
     * the user to enable one. Converting through String accepts numeric or string input, so "1001"
     * and 1001 both give 1001L.
     */
    private Long getConfigId(Map<String,Object> map){
        Object configId = map.get("configId");
        if(StringUtils.isBlank(configId)){
            QFilter filter = new QFilter("enable", "=", "1").and("isonhomepage", "=", true);
            DynamicObject configDyn = BusinessDataServiceHelper.loadSingleFromCache("pmm_compconfig", new QFilter[]{filter});
            if(configDyn == null){
                throw new KDBizException(ResManager.loadKDString( "请到“商城管理-基础设置-商城首页配置”中启用首页配置频道。","MainPageApiNew_13",SCM_MAL_WEBAPI, new Object[0]));
            }
            configId = configDyn.getLong("id");
        }
        return Long.valueOf(String.valueOf(configId));
    }

    private List<BussinessCard> innerGetBussinessCards() {
        return new MalNewShopCenterService().getBussinessCards();
    }

    /**
     * Returns at most four platform notices, each with a URL that opens the quo_notice form for
     * that notice id under the current account.
     */
    private List<Notices> innerGetNotices(){
        List<Notices> noticesList = new ArrayList<>(16);
        //平台公告
        //平台公告数据获取，获取公告标题
        Date now = new Date();
        // Only bills in status C with business type M are shown.
        QFilter qFilter= new QFilter("billstatus", "=", "C");
        qFilter.and("biztype", "=", "M");
        QFilter timeFilter = new QFilter("duedate",">",now);
        // A notice with no due date is treated as never expiring; one with a due date is shown
        // only until that moment.
        timeFilter.or("duedate","=",null);
        qFilter.and(timeFilter);
        // Pinned notices come first, then the newest bill dates, which decides which four survive
        // the row limit of the query.
        String orderBy = "istop desc,billdate desc";
        DynamicObjectCollection noticesCol = QueryServiceHelper.query("sou_notice", "id,noticetitle", qFilter.toArray(), orderBy, 4);
        for(DynamicObject notice:noticesCol){
            long pkId = notice.getLong("id");
            String urlStr = UrlService.getDomainContextUrl()+"/index.html?formId=quo_notice&pkId="+pkId+"&accountId="+RequestContext.get().getAccountId();
            Notices notices = new Notices();
            notices.setId(pkId);
            notices.setTitle(notice.getString("noticetitle"));
            notices.setUrl(urlStr);
            noticesList.add(notices);
        }
        return noticesList;
    }
    public ApiResult getBussinessCards(Map<String, Object> map) {
        return ApiResult.success(innerGetBussinessCards());
    }

    public ApiResult getNotices(Map<String, Object> map) {
        return ApiResult.success(innerGetNotices());
    }
    public ApiResult getMoreNotices(Map<String, Object> map) {
        return ApiResult.success(getMoreNotices());
    }
    /**
     * URL of the new shop center form opened on the all_notice tab of sou_notice.
     */
    private String getMoreNotices(){
        String formId = "sou_notice";
        return UrlService.getDomainContextUrl()+"/index.html?formId=mal_newshopcenter&showFormId="+formId+"&showTab=all_notice&accountId="+RequestContext.get().getAccountId();
    }

    public ApiResult getSiteNav(Map<String, Object> map){
        return ApiResult.success(getSiteNav());
    }

    /**
     * Builds the top navigation from the request org, whose name is filled in only if bos_org has
     * it in cache. It adds three top-level menus and the user's current administrative division.
     * Menu keys are fixed numbers that distinguish the items.
     */
    public  SiteNav getSiteNav(){
        SiteNav siteNav = new SiteNav();
        PurchaseingCenter purchaseingCenter = new PurchaseingCenter();
        purchaseingCenter.setOrgId(RequestContext.get().getOrgId());
        DynamicObject orgDyn = BusinessDataServiceHelper.loadSingleFromCache(RequestContext.get().getOrgId(), "bos_org");
        if(orgDyn!=null){
            purchaseingCenter.setName(orgDyn.getString("name"));
        }
        siteNav.setPurchaseingCenter(purchaseingCenter);
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem appMenuItem = new MenuItem();
        appMenuItem.setKey(1L);
        appMenuItem.setName(ResManager.loadKDString( "返回应用中心","MainPageApiNew_2",SCM_MAL_WEBAPI, new Object[0]));
        appMenuItem.setUrl(UrlService.getDomainContextUrl()+"?accountId="+RequestContext.get().getAccountId());
        menuItems.add(appMenuItem);
        MenuItem shopCenterMenuItem = new MenuItem();
        shopCenterMenuItem.setName(ResManager.loadKDString("个人中心", "MainPageApiNew_4", SCM_MAL_WEBAPI, new Object[0]));
        shopCenterMenuItem.setKey(3L);

        List<MenuItem> subMenuItems = new ArrayList<>();
        // The purchase request entry appears only when the order-request system parameter is on.
        // It uses a menu-number URL rather than a form-id URL.
        if(MalSysParamUtil.enableOrderRequest()){
            MenuItem requestMenuItem = new MenuItem();
            requestMenuItem.setDropdown(true);
            requestMenuItem.setName(ResManager.loadKDString("采购申请", "MainPageApiNew_19", SCM_MAL_WEBAPI, new Object[0]));
            String url = getMenuUrl("ORDER_REQUEST", requestMenuItem.getName());
            requestMenuItem.setUrl(url);
            requestMenuItem.setKey(15L);
            subMenuItems.add(requestMenuItem);
        }
        MenuItem orderMenuItem = new MenuItem();
        orderMenuItem.setDropdown(true);
        orderMenuItem.setName(ResManager.loadKDString("我的订单","MainPageApiNew_5",SCM_MAL_WEBAPI, new Object[0]));
        String url = getUrl("mal_order", ResManager.loadKDString("我的订单", "MainPageApiNew_5", SCM_MAL_WEBAPI, new Object[0]));
        orderMenuItem.setUrl(url);
        orderMenuItem.setKey(4L);
        subMenuItems.add(orderMenuItem);
        MenuItem afterSaleMenuItem = new MenuItem();
        afterSaleMenuItem.setDropdown(true);
        afterSaleMenuItem.setName(ResManager.loadKDString("我的售后","MainPageApiNew_6",SCM_MAL_WEBAPI, new Object[0]));
        afterSaleMenuItem.setKey(5L);
        url = getUrl("mal_returnreq", ResManager.loadKDString("我的售后", "MainPageApiNew_6", SCM_MAL_WEBAPI, new Object[0]));
        afterSaleMenuItem.setUrl(url);
        subMenuItems.add(afterSaleMenuItem);
        MenuItem addrMenuItem = new MenuItem();
        addrMenuItem.setDropdown(true);
        addrMenuItem.setName(ResManager.loadKDString("地址管理","MainPageApiNew_7",SCM_MAL_WEBAPI, new Object[0]));
        addrMenuItem.setKey(6L);
        url = getUrl("mal_address",  ResManager.loadKDString("地址管理", "MainPageApiNew_7", SCM_MAL_WEBAPI, new Object[0]));
        addrMenuItem.setUrl(url);
        subMenuItems.add(addrMenuItem);
        shopCenterMenuItem.setSubMenuItems(subMenuItems);
        menuItems.add(shopCenterMenuItem);

        MenuItem accountMenuItem = new MenuItem();
        accountMenuItem.setName(ResManager.loadKDString("电商结算","MainPageApiNew_8",SCM_MAL_WEBAPI, new Object[0]));
        accountMenuItem.setKey(7L);
        List<MenuItem> subAccountMenuItems = new ArrayList<>();

        // The parameter picks one of two settlement menus. The new set (keys 12 to 14) opens items
        // by menu number through getMenuUrl. The other set (keys 8 to 11) opens forms by id
        // through getUrl.
        if (MalSysParamUtil.enableNewEcCheckInvoice()) {
            MenuItem stmMenuItem = new MenuItem();
            stmMenuItem.setDropdown(true);
            stmMenuItem.setName(ResManager.loadKDString("对账数据","MainPageApiNew_16",SCM_MAL_WEBAPI, new Object[0]));
            stmMenuItem.setKey(12L);
            url = getMenuUrl("018", stmMenuItem.getName());
            stmMenuItem.setUrl(url);
            subAccountMenuItems.add(stmMenuItem);
            MenuItem checkMenuItem = new MenuItem();
            checkMenuItem.setDropdown(true);
            checkMenuItem.setName(ResManager.loadKDString("对账单", "MainPageApiNew_17", SCM_MAL_WEBAPI, new Object[0]));
            checkMenuItem.setKey(13L);
            url = getMenuUrl("menu_pur_check", checkMenuItem.getName());
            checkMenuItem.setUrl(url);
            subAccountMenuItems.add(checkMenuItem);

            MenuItem invoiceMenuItem = new MenuItem();
            invoiceMenuItem.setDropdown(true);
            invoiceMenuItem.setName(ResManager.loadKDString("开票单","MainPageApiNew_18",SCM_MAL_WEBAPI, new Object[0]));
            invoiceMenuItem.setKey(14L);
            url = getMenuUrl("menu_pur_invoice", invoiceMenuItem.getName());
            invoiceMenuItem.setUrl(url);
            subAccountMenuItems.add(invoiceMenuItem);

        } else {
            MenuItem accountDataMenuItem = new MenuItem();
            accountDataMenuItem.setDropdown(true);
            accountDataMenuItem.setName(ResManager.loadKDString("对账数据","MainPageApiNew_9",SCM_MAL_WEBAPI, new Object[0]));
            accountDataMenuItem.setKey(8L);
            url = getUrl("pur_thirddata", accountDataMenuItem.getName());
            accountDataMenuItem.setUrl(url);
            subAccountMenuItems.add(accountDataMenuItem);

            MenuItem ecAccountMenuItem = new MenuItem();
            ecAccountMenuItem.setDropdown(true);
            ecAccountMenuItem.setName(ResManager.loadKDString("电商对账","MainPageApiNew_10",SCM_MAL_WEBAPI, new Object[0]));
            ecAccountMenuItem.setKey(9L);
            url = getUrl("pur_thirdcheckorder", ecAccountMenuItem.getName());
            ecAccountMenuItem.setUrl(url);
            subAccountMenuItems.add(ecAccountMenuItem);
            MenuItem ecInvoiceRequestMenuItem = new MenuItem();
            ecInvoiceRequestMenuItem.setDropdown(true);
            ecInvoiceRequestMenuItem.setName(ResManager.loadKDString("电商开票","MainPageApiNew_11",SCM_MAL_WEBAPI, new Object[0]));
            ecInvoiceRequestMenuItem.setKey(10L);
            url = getUrl("pur_invoicerequest", ecInvoiceRequestMenuItem.getName());
            ecInvoiceRequestMenuItem.setUrl(url);
            subAccountMenuItems.add(ecInvoiceRequestMenuItem);
            MenuItem invoiceMenuItem = new MenuItem();
            invoiceMenuItem.setDropdown(true);
            invoiceMenuItem.setName(ResManager.loadKDString("发票签收","MainPageApiNew_12",SCM_MAL_WEBAPI, new Object[0]));
            invoiceMenuItem.setKey(11L);
            url = getUrl("pur_invoice", invoiceMenuItem.getName());
            invoiceMenuItem.setUrl(url);
            subAccountMenuItems.add(invoiceMenuItem);
        }

        accountMenuItem.setSubMenuItems(subAccountMenuItems);
        menuItems.add(accountMenuItem);

        siteNav.setMenuItems(menuItems);
        MalReceiptService malReceiptService = MalBusinessFactory.serviceOf(MalReceiptService.class);
        final MalAdminDivisionInfo userCurrentAdminDivision = malReceiptService.getUserCurrentAdminDivision();
        // The division full name is shown with slashes, so "A_B_C" becomes "A/B/C". The object
        // returned by the receipt service is changed in place.
        userCurrentAdminDivision.setFullName(userCurrentAdminDivision.getFullName().replace("_","/"));
        siteNav.setMalAdminDivisionInfo(userCurrentAdminDivision);
        return siteNav;
    }

    /**
     * Opens the form given by formId inside the new shop center, with the caption as the tab
     * title.
     */
    private String getUrl(String formId, String caption){
        return UrlService.getDomainContextUrl() +"/index.html?formId=mal_newshopcenter&showFormId="+formId+"&formCaption="+caption+"&accountId=" +
                RequestContext.get().getAccountId();
    }

    /**
     * Same shape as getUrl, but the shop center resolves the page from a menu number instead of a
     * form id.
     */
    private String getMenuUrl(String menuNumber, String caption){
        return UrlService.getDomainContextUrl() +"/index.html?formId=mal_newshopcenter&menuNumber="+menuNumber+"&formCaption="+caption+"&accountId=" +
                RequestContext.get().getAccountId();
    }

    /**
     * Delegates to the ES search domain service; the request map is unused.
     */
    public ApiResult getSearchOption(Map<String,Object> map){
        MalEsSearchService malEsSearchService = DomainServiceFactory.serviceOf(MalEsSearchService.class);
        return ApiResult.success(malEsSearchService.getSearchOption());
    }

    /**
     * Returns the self-source cart count together with the URL that opens the cart form in a new
     * window.
     */
    public ApiResult getCart(Map<String,Object> map){
        Map<String, Object> res = new HashMap<>();
        res.put("count", new MalSelfAddToCart().getShopCartNum());
        res.put("url", UrlService.getDomainContextUrl()+"/index.html?formId=mal_newshopcart&opentype="+
                ShowType.NewWindow +"&accountId=" + RequestContext.get().getAccountId());
        return ApiResult.success(res);
    }

    /**
     * Pages the orgs available to the current user. pageSize and current are cast to Integer, so
     * both must be present as integers. The filter always requires enable = 1.
     */
    public ApiResult getOrgs(Map<String,Object> map){
        int pageSize = (Integer) map.get("pageSize");
        int current = (Integer) map.get("current");
        long userId = RequestContext.get().getCurrUserId();
        List<Map<String,Object>> paramFilters = (List<Map<String,Object>>) map.get("filters");
        QFilter customFilter = new QFilter("enable","=","1");
        if (!ObjectUtils.isEmpty(paramFilters)) {
            for (Map<String, Object> paramFilter : paramFilters) {
                String searchField = (String) paramFilter.get("searchField");
                Object searchText = paramFilter.get("searchText");
                // Only the orgName and orgNumber search fields are used; each adds a contains
                // match, so text "abc" becomes like "%abc%". Any other field is ignored.
                if (StringUtils.isNotBlank(searchField) && "orgName".equals(searchField)) {
                    customFilter.and("name","like","%"+searchText+"%");
                }
                if (StringUtils.isNotBlank(searchField) && "orgNumber".equals(searchField)) {
                    customFilter.and("number","like","%"+searchText+"%");
                }
            }
        }
        MalOrgSwitchService malOrgSwitchService = MalBusinessFactory.serviceOf(MalOrgSwitchService.class);
        return ApiResult.success(malOrgSwitchService.getOrgs(userId, current, pageSize, customFilter));
    }

    /**
     * A missing orgId defaults to -1, which skips the switch and still returns success with the
     * text "orgId is null". setDefault defaults to false and must be a Boolean when given.
     */
    public ApiResult switchOrg(Map<String,Object> map){
        long orgId = Long.parseLong(String.valueOf(map.getOrDefault("orgId","-1")));
        Boolean setDefault = (Boolean) map.getOrDefault("setDefault", Boolean.FALSE);
        if(orgId != -1L){
            MalOrgSwitchService malOrgSwitchService = MalBusinessFactory.serviceOf(MalOrgSwitchService.class);
            malOrgSwitchService.switchOrg(orgId, setDefault);
        }else{
            return ApiResult.success("orgId is null");
        }
        return ApiResult.success("");
    }


    /**
     * Returns the ids among prodIds that may not be added to the cart for orgId. The caller only
     * tests membership, so an id listed twice does no harm. Example: with current org 7, product
     * 10 is on sale only for org 5 and not visible to all, so it fails the org rule. Product 20
     * has a status other than C, so it fails the status rule.
     */
    private List<Long> checkProdStatusAndOrg(List<Long> prodIds, Long orgId) {
        List<Long> failIds = new ArrayList<>();
        // Source pool rows are read per entry org, so one product can yield several rows, one for
        // each org it is released to.
        QFilter qFilter = new QFilter("goods.id","in", prodIds);
        qFilter.and(new QFilter("goods.source","=", EcPlatformEnum.ECPLATFORM_SELF.getVal()));
        String selectors = "entryentity.orgname,protocol.purmode,mallstatus,goods.number,goods.id,isgoodvisible";
        DynamicObjectCollection pmmProdpools = QueryServiceHelper.query("pmm_prodpool", selectors, qFilter.toArray());
        QFilter prodQFilter = new QFilter("id","in",prodIds);
        prodQFilter.and(new QFilter("source","=",EcPlatformEnum.ECPLATFORM_SELF.getVal()));
        // The map built from this query holds only products whose status is not C; any product
        // that appears in it fails.
        prodQFilter.and(new QFilter("status","!=","C"));// 未提交的货品不允许加购
        DynamicObjectCollection pmmProds = QueryServiceHelper.query(PMM_PRODMANAGE, "id,number", prodQFilter.toArray());
        Map<Long, String> prodStatus_numberMap = new HashMap<>(1024);
        for (DynamicObject prod : pmmProds) {
            Long id = prod.getLong("id");
            String number = prod.getString("number");
            prodStatus_numberMap.put(id,number);
        }
        Set<Long> statusProdSet = new HashSet<>(1024);// 存储货源状态为“在售”的货品id
        Map<Long, Set<Long>> orgIdMap = new HashMap<>(1024);
        Map<Long, String> prod_numberMap = new HashMap<>(1024);
        for (DynamicObject prodpool:pmmProdpools) {
            Long id = prodpool.getLong("goods.id");
            String number = prodpool.getString("goods.number");
            String mallstatus = prodpool.getString("mallstatus");
            prod_numberMap.put(id,number);
            // Only pool rows in status B (on sale) feed the visibility map. A product with several
            // rows is on sale if any of its rows is.
            if("B".equals(mallstatus)){// 存储货源状态为“在售”的货品id
                statusProdSet.add(id);
                long org = prodpool.getLong("entryentity.orgname");
                boolean isgoodvisible = prodpool.getBoolean("isgoodvisible");
                // The set only ever holds orgId, so a set that stays empty means the product is on
                // sale but visible to neither all orgs nor the current org.
                Set<Long> orgIdSet = orgIdMap.get(id);
                if(null == orgIdSet){
                    orgIdSet = new HashSet<>(1024);
                }
                if(isgoodvisible){
                    orgIdSet.add(orgId);
                }else{
                    if(org == orgId){
                        orgIdSet.add(orgId);
                    }
                }
                orgIdMap.put(id,orgIdSet);
            }
        }
        // The single-product branch runs only when that product has pool rows. It fails if the
        // product is on sale but not visible to orgId, if no pool row is on sale, or if its status
        // is not C.
        if(prodIds.size()==1 && prod_numberMap.size()>0){    // 单个货品：不满足条件时整体判定为失败
            if(orgIdMap.containsKey(prodIds.get(0))){
                Set<Long> orgIdSet = orgIdMap.get(prodIds.get(0));
                if (!orgIdSet.contains(orgId)){
                    return prodIds;
                }
            }
            if(statusProdSet.size() == 0 || prodStatus_numberMap.size()>0){    // 无在售货源或货品状态不为`启用`
                return prodIds;
            }
        }else{
            // && binds tighter than ||, so a product fails if it has pool rows but none is on
            // sale, or if its status is not C. A product with no pool rows fails only on status.
            for (Long prodId:prodIds) {
                if (!statusProdSet.contains(prodId) && prod_numberMap.containsKey(prodId)// 货源状态不为`在售`
                        || (prodStatus_numberMap.containsKey(prodId))){ // 或 货品状态不为`启用`
                    failIds.add(prodId);
                }
                Set<Long> orgIdSet = orgIdMap.get(prodId);
                // The org rule applies only to products with an on-sale row, because only those
                // have a set.
                if(null != orgIdSet && !orgIdSet.contains(orgId) && prod_numberMap.containsKey(prodId)){
                    failIds.add(prodId);
                }
            }
        }
        return failIds;
    }

    /**
     * Returns the country list from ORMUtil.
     */
    public ApiResult getCountries() {
        return ApiResult.success(ORMUtil.getCountrys());
    }

    /**
     * parentId must be present; its string form selects the parent whose child administrative
     * divisions are returned.
     */
    public ApiResult getCountries(Map<String, Object> map) {
        return ApiResult.success(ORMUtil.getAdminDivisionsByParentId(map.get("parentId").toString()));
    }

}
