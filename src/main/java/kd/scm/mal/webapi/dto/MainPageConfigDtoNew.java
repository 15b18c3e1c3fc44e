/*
 * Carries the blocks of the new mall home page, each kept exactly as it is set, with no checks and
 * no defaults. Every block is a JSON value except the search form id. The output keys follow the
 * getter names, so renaming a getter renames the key the client reads. For example, getMalSwiper
 * gives malSwiper, which the config test reads as data.malSwiper.items.0.picture.
 */
package kd.scm.mal.webapi.dto;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 新版首页配置：各区块原样保存，供 JSONObject.fromObject 按 getter 输出。
 */
public class MainPageConfigDtoNew extends MainPageConfigDto {

    private JSONObject logo;

    private JSONObject malSwiper;

    private JSONObject storeBody;

    private JSONObject categoryGoodsShow;

    /**
     * An array rather than an object: confCardBody adds one loaded component for every card entry
     * of the scheme, so a scheme with several cards gives several elements.
     */
    private JSONArray cardBody;

    private JSONObject bottombox;

    private JSONObject nav;

    private JSONObject cart;

    /**
     * The first-level categories from confTopMenuItem, each with id, name and number as strings.
     */
    private JSONArray topMenuItem;

    /**
     * The request-scoped values domainUrl and accountId, which confConstant reads at build time.
     */
    private JSONObject constant;

    private JSONObject showMainPage;

    /**
     * A plain form id rather than JSON; the config test expects mal_newsearch here.
     */
    private String searchFormId;

    public JSONObject getLogo() {
        return logo;
    }

    public void setLogo(JSONObject logo) {
        this.logo = logo;
    }

    public JSONObject getMalSwiper() {
        return malSwiper;
    }

    public void setMalSwiper(JSONObject malSwiper) {
        this.malSwiper = malSwiper;
    }

    public JSONObject getStoreBody() {
        return storeBody;
    }

    public void setStoreBody(JSONObject storeBody) {
        this.storeBody = storeBody;
    }

    public JSONObject getCategoryGoodsShow() {
        return categoryGoodsShow;
    }

    public void setCategoryGoodsShow(JSONObject categoryGoodsShow) {
        this.categoryGoodsShow = categoryGoodsShow;
    }

    public JSONArray getCardBody() {
        return cardBody;
    }

    public void setCardBody(JSONArray cardBody) {
        this.cardBody = cardBody;
    }

    public JSONObject getBottombox() {
        return bottombox;
    }

    public void setBottombox(JSONObject bottombox) {
        this.bottombox = bottombox;
    }

    public JSONObject getNav() {
        return nav;
    }

    public void setNav(JSONObject nav) {
        this.nav = nav;
    }

    public JSONObject getCart() {
        return cart;
    }

    public void setCart(JSONObject cart) {
        this.cart = cart;
    }

    public JSONArray getTopMenuItem() {
        return topMenuItem;
    }

    public void setTopMenuItem(JSONArray topMenuItem) {
        this.topMenuItem = topMenuItem;
    }

    public JSONObject getConstant() {
        return constant;
    }

    public void setConstant(JSONObject constant) {
        this.constant = constant;
    }

    public JSONObject getShowMainPage() {
        return showMainPage;
    }

    public void setShowMainPage(JSONObject showMainPage) {
        this.showMainPage = showMainPage;
    }

    public String getSearchFormId() {
        return searchFormId;
    }

    public void setSearchFormId(String searchFormId) {
        this.searchFormId = searchFormId;
    }
}
