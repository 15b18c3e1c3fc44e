/*
 * Drives the newer home page from the first enabled, new-style pmm_compconfig record of a given
 * rank. Each section loader queries that configuration afresh through loadMainPageConfigDs. It
 * then either reads component ids from it and builds the section through MainPageConfigUtil, or
 * hands the DataSet to MainPageConfigServiceImplNew. Cart calls add through MalAddToCartHelper and
 * return the count from MalProductUtil. The navigation bar takes its always-show flag from a
 * system control parameter.
 */
package kd.scm.mal.webapi.service.impl;

import java.util.Iterator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.ParamUtil;
import kd.scm.mal.common.addcart.MalAddToCartHelper;
import kd.scm.mal.common.util.MainPageUtils;
import kd.scm.mal.common.util.MalProductUtil;
import kd.scm.mal.webapi.service.IMainPageService;
import kd.scm.mal.webapi.util.MainPageConfigUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 新版商城首页接口实现类
 *
 */
public class MainPageServiceImplNew implements IMainPageService {

    @Override
    public int addToCart(Long pk, String source) {
        MalAddToCartHelper.addCartNew(pk, source);

        return MalProductUtil.getCartNumber();
    }

    @Override
    public int getCartNum() {
        return MalProductUtil.getCartNumber();
    }
    
    /**
     * 加载首页配置数据
     * 
     * @param rank
     *            级别
     * @return 首页配置数据集
     */
    public DataSet loadMainPageConfigDs(String rank) {
        // rank must be an integer string, or Integer.parseInt throws NumberFormatException. Rows
        // come ordered by entry seq, and the caller owns and must close the returned DataSet.
        QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE).and(
                new QFilter("rank", "=", Integer.parseInt(rank)).and(new QFilter("isnew", "=", Boolean.TRUE)));
        String selectFields = "id,name,number,rank,goodsclass,entryentity.component.id,"
                + "entryentity.component.name,entryentity.component.group.id,entryentity.component.group.name,"
                + "entryentity.component.group.number,entryentity.component.group.compobject.number";
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), "pmm_compconfig", selectFields,
                new QFilter[] { enableFilter }, "entryentity.seq");
        
        // 只保留第一条配置的数据
        try (DataSet copyDs = ds.copy();) {
            Iterator<Row> iterator = copyDs.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                ds = ds.filter("id = " + row.getString("id"));
                break;
            }
        }
        return ds;
    }

    @Override
    public JSONObject loadMalSwiper(String rank) {
        Long id = 0L;
        // The id defaults to 0 and is read inside try-with-resources, so the config DataSet is
        // closed before the swiper is built.
        try (DataSet loadMainPageConfigDs = loadMainPageConfigDs(rank);) {
            id = MainPageConfigUtil.getComponentId(loadMainPageConfigDs, "pmm_carousel");
        }
        return MainPageConfigUtil.setSwiper(id, "pmm_carousel", 1);
    }

    @Override
    public JSONObject loadBottombox(String rank) {
        Long linkid = 0L, enterpriseid = 0L;
        // Both component ids are read from the same DataSet before it is closed.
        try (DataSet loadMainPageConfigDs = loadMainPageConfigDs(rank);) {
            linkid = MainPageConfigUtil.getComponentId(loadMainPageConfigDs, "pmm_link");
            enterpriseid = MainPageConfigUtil.getComponentId(loadMainPageConfigDs, "pmm_enterprise");
        }
        return MainPageConfigUtil.setBottombox(linkid, "pmm_link", enterpriseid, "pmm_enterprise");
    }

    @Override
    public JSONObject loadStoreBody(String rank) {
        Long id = 0L;
        try (DataSet loadMainPageConfigDs = loadMainPageConfigDs(rank);) {
            id = MainPageConfigUtil.getComponentId(loadMainPageConfigDs, "pmm_qualitystore");
        }
        return MainPageConfigUtil.setStoreBody(id, "pmm_qualitystore", 1);
    }

    @Override
    public JSONObject loadJdProducts(String rank) {
        return new MainPageConfigServiceImplNew().confCatGoodsShowJo(loadMainPageConfigDs(rank));
    }

    /**
     * 返回导航条
     * 
     * @param source
     *            传参来源
     * @return 导航条json
     */
    @Override
    public JSONObject getNavJo(String source) {
    	JSONObject navJo = new JSONObject();
        navJo.put("navItems", MainPageUtils.getCategory(source));
        // Only the value "1" sets isShowAlways to true; any other value, including none, leaves it
        // false.
        String isshowalways = ParamUtil.getSysCtrlParam("UUPIH+47DAK", "isshowalways");
        if("1".equals(isshowalways)){
            navJo.put("isShowAlways", Boolean.TRUE);
        }else{
            navJo.put("isShowAlways", Boolean.FALSE);
        }
        navJo.put("source", source);
        return navJo;
    }

    @Override
    public JSONArray loadCardBody(String rank) {
        return new MainPageConfigServiceImplNew().confCardBody(loadMainPageConfigDs(rank));
    }

}
