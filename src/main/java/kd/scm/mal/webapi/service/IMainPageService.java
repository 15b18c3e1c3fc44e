/*
 * Declares the calls both home page services answer: the cart count and the navigation block for a
 * product source. Every other call has a default that throws UnsupportedOperationException. So a
 * call the running implementation does not override fails at run time, not at compile time.
 */
package kd.scm.mal.webapi.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 商城首页接口：MainPageServiceImpl 与 MainPageServiceImplNew 共同实现，仅一方实现的方法为默认方法
 */
public interface IMainPageService {

    int getCartNum();

    JSONObject getNavJo(String source);

    /**
     * Two overloads differ only in the type of pk, so a call with a bare null literal for pk is
     * ambiguous and does not compile.
     */
    default int addToCart(String pk, String source) {
        throw new UnsupportedOperationException();
    }

    default int addToCart(Long pk, String source) {
        throw new UnsupportedOperationException();
    }

    default JSONArray categorygoodsShowLoadMore(List<String> excepGoodclassIds) {
        throw new UnsupportedOperationException();
    }

    /**
     * The no-argument form returns an array of category blocks. The rank form returns one object
     * for the scheme of that rank.
     */
    default JSONArray loadJdProducts() {
        throw new UnsupportedOperationException();
    }

    default JSONObject loadJdProducts(String rank) {
        throw new UnsupportedOperationException();
    }

    default JSONObject loadMalSwiper(String rank) {
        throw new UnsupportedOperationException();
    }

    default JSONObject loadBottombox(String rank) {
        throw new UnsupportedOperationException();
    }

    default JSONObject loadStoreBody(String rank) {
        throw new UnsupportedOperationException();
    }

    default JSONArray loadCardBody(String rank) {
        throw new UnsupportedOperationException();
    }
}
