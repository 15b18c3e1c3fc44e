/*
 * Builds each block of the new home page for one config scheme. Methods that scan the scheme's
 * DataSet work on a copy, so the dataset passed in stays readable for the next block. The logo,
 * store, swiper and bottom blocks find their component through the inherited getComponentId by
 * entity number. The remaining blocks read the current request, the category tree, the cart or a
 * system parameter.
 */
package kd.scm.mal.webapi.service.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.enums.ProductSourceEnum;
import kd.scm.common.util.ParamUtil;
import kd.scm.mal.common.addcart.impl.MalSelfAddToCart;
import kd.scm.mal.common.util.MainPageUtils;
import kd.scm.mal.webapi.util.MainPageConfigUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 新版商城首页配置：各区块从首页配置方案的数据集（各自的副本）和组件数据中读取。
 */
public class MainPageConfigServiceImplNew extends AbstractMainPageConfigServiceNew {

    /**
     * The field path of an entry row that names the type of its component. confCardBody compares
     * it with pmm_card.
     */
    private static final String COMPOBJECT_NUMBER = "entryentity.component.group.compobject.number";

    @Override
    public JSONObject confConstant() {
        // Both values are read per request. In the tests accountId is demo.
        JSONObject constantJo = new JSONObject();
        constantJo.put("domainUrl", UrlService.getDomainContextUrl());
        constantJo.put("accountId", RequestContext.get().getAccountId());
        return constantJo;
    }

    /**
     * 商城 logo 取企业信息组件
     */
    @Override
    public JSONObject confLogoJo(DataSet ds) {
        // The select list has no entryentity field, so loadComponent adds no items key and the
        // result carries only id, name and a full logo URL.
        return MainPageConfigUtil.loadComponent(getComponentId("pmm_enterprise"), "pmm_enterprise", "id,name,logo");
    }

    /**
     * 一级商品类别
     */
    @Override
    public JSONArray confTopMenuItem() {
        JSONArray topMenuItemJa = new JSONArray();
        for (DynamicObject category : MainPageUtils.getAvailableCategory(ProductSourceEnum.PRODUCTSOURCE_SELF.getVal())) {
            // Level is compared as the string "1". Deeper categories are dropped, so the tests
            // expect 3001 here but not 3002.
            if ("1".equals(category.getString("level"))) {
                JSONObject itemJo = new JSONObject();
                itemJo.put("id", category.getString("id"));
                itemJo.put("name", category.getString("name"));
                itemJo.put("number", category.getString("number"));
                topMenuItemJa.add(itemJo);
            }
        }
        return topMenuItemJa;
    }

    @Override
    public JSONObject confCartJo() {
        JSONObject cartJo = new JSONObject();
        // The count comes from MalSelfAddToCart at the moment the block is built, so it is not
        // refreshed later.
        cartJo.put("count", new MalSelfAddToCart().getShopCartNum());
        cartJo.put("url", UrlService.getDomainContextUrl() + "/index.html?formId=mal_newshopcart&opentype="
                + ShowType.NewWindow + "&accountId=" + RequestContext.get().getAccountId());
        return cartJo;
    }

    @Override
    public JSONObject confNavJo() {
        // Delegates to a new MainPageServiceImplNew with the self-run source, so this block is the
        // same as getNavJo for that source.
        return new MainPageServiceImplNew().getNavJo(ProductSourceEnum.PRODUCTSOURCE_SELF.getVal());
    }

    /**
     * 方案商品类别下的在售商品
     */
    @Override
    public JSONObject confCatGoodsShowJo(DataSet ds) {
        // Only the first row of the copy is read; later rows are ignored. With an empty dataset
        // the id stays 0, the category key is omitted if the lookup finds nothing, and the goods
        // query runs with category 0.
        long goodsclassId = 0L;
        try (DataSet copyDs = ds.copy()) {
            for (Row row : copyDs) {
                goodsclassId = row.getLong("goodsclass");
                break;
            }
        }
        JSONObject catGoodsShowJo = new JSONObject();
        DynamicObject goodsclass = BusinessDataServiceHelper.loadSingleFromCache(goodsclassId, "pbd_goodsclass");
        // The category key is present only when the class loads, so a client must handle a result
        // that carries goods alone.
        if (goodsclass != null) {
            JSONObject categoryJo = new JSONObject();
            categoryJo.put("id", goodsclass.getString("id"));
            categoryJo.put("name", goodsclass.getString("name"));
            categoryJo.put("number", goodsclass.getString("number"));
            categoryJo.put("longNumber", goodsclass.getString("longnumber"));
            catGoodsShowJo.put("category", categoryJo);
        }
        // Goods must belong to the category, have mall status B, be enabled and be audited; any
        // one failing condition excludes the goods.
        QFilter filter = new QFilter("category", "=", goodsclassId).and("mallstatus", "=", "B")
                .and("enable", "=", "1").and("status", "=", BillStatusEnum.AUDIT.getVal());
        JSONArray productJa = new JSONArray();
        // Results are sorted by number and capped at 12 rows, so a category with more goods shows
        // only the first twelve.
        for (DynamicObject goods : QueryServiceHelper.query("pbd_goods", "id,name,source,shopprice,thumbnail,supplier.name", filter.toArray(), "number", 12)) {
            JSONObject productJo = new JSONObject();
            productJo.put("productId", goods.getString("id"));
            productJo.put("source", goods.getString("source"));
            productJo.put("productName", goods.getString("name"));
            BigDecimal shopprice = goods.getBigDecimal("shopprice");
            // A null price shows as 0.00. Other prices round half up to two places, so 12.345
            // becomes 12.35 and 7.1 becomes 7.10.
            productJo.put("shopPrice", (shopprice == null ? BigDecimal.ZERO : shopprice).setScale(2, RoundingMode.HALF_UP));
            String thumbnail = goods.getString("thumbnail");
            // A thumbnail that already starts with http is kept, a relative path is expanded to a
            // full image URL, and null stays null.
            if (thumbnail != null && !thumbnail.startsWith("http")) {
                thumbnail = UrlService.getImageFullUrl(thumbnail);
            }
            productJo.put("productImgPath", thumbnail);
            productJo.put("supplier", goods.getString("supplier.name"));
            productJa.add(productJo);
        }
        catGoodsShowJo.put("goods", productJa);
        return catGoodsShowJo;
    }

    @Override
    public JSONObject confStoreBody(DataSet ds) {
        return MainPageConfigUtil.setStoreBody(getComponentId("pmm_qualitystore"), "pmm_qualitystore", 1);
    }

    @Override
    public JSONObject confMalSwiper(DataSet ds) {
        return MainPageConfigUtil.setSwiper(getComponentId("pmm_carousel"), "pmm_carousel", 1);
    }

    /**
     * 方案中的卡片组件，按分录顺序
     */
    @Override
    public JSONArray confCardBody(DataSet ds) {
        // Rows are read in dataset order. Each pmm_card row adds a separate load, so the same card
        // listed twice appears twice.
        JSONArray cardBodyJa = new JSONArray();
        try (DataSet copyDs = ds.copy()) {
            for (Row row : copyDs) {
                if ("pmm_card".equals(row.getString(COMPOBJECT_NUMBER))) {
                    cardBodyJa.add(MainPageConfigUtil.loadComponent(row.getLong("entryentity.component.id"), "pmm_card",
                            "id,name,entryentity.name,entryentity.picture,entryentity.url"));
                }
            }
        }
        return cardBodyJa;
    }

    @Override
    public JSONObject confBottombox(DataSet ds) {
        // The enterprise component is loaded here a second time, apart from the logo block, this
        // time with phone and address.
        return MainPageConfigUtil.setBottombox(getComponentId("pmm_link"), "pmm_link",
                getComponentId("pmm_enterprise"), "pmm_enterprise");
    }

    @Override
    public JSONObject confshowMainPage() {
        JSONObject showMainPageJo = new JSONObject();
        // True only when the parameter equals the string "1". A null or any other value gives
        // false.
        showMainPageJo.put("isShowMainPage", "1".equals(ParamUtil.getSysCtrlParam("UUPIH+47DAK", "isshowmainpage")));
        return showMainPageJo;
    }
}
