/*
 * Builds the mall home-page configuration. It loads the component rows of one enabled new-style
 * scheme and caches component number to id. It then calls subclass hooks that turn those rows into
 * JSON sections: nav and card body run on a thread pool while the rest run on the calling thread.
 * All sections are stored on one DTO field, which is returned.
 */
package kd.scm.mal.webapi.service.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.thread.IThreadPoolService;
import kd.scm.common.thread.ThreadPoolServiceFactory;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.mal.domain.service.DomainServiceFactory;
import kd.scm.mal.domain.service.MalVersionSwitchService;
import kd.scm.mal.webapi.dto.MainPageConfigDtoNew;
import kd.scm.mal.webapi.service.IMainPageConfigService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public abstract class AbstractMainPageConfigServiceNew implements IMainPageConfigService {

    /**
     * A single DTO per service object. Each getMainPageConfig call overwrites its fields and
     * returns that same object.
     */
    protected MainPageConfigDtoNew mainPageConfigDtoNew = new MainPageConfigDtoNew();

    protected final static Log log = LogFactory.getLog(AbstractMainPageConfigServiceNew.class);

    /**
     * 缓存组件标识和id
     */
    private final Map<String, Long> componentNameIdMap = new HashMap<>(16);

    @Override
    public MainPageConfigDtoNew getMainPageConfig() {
        long start = System.currentTimeMillis();

        // try-with-resources closes the dataset only after every hook has finished. This includes
        // the pooled confCardBody task, which is awaited inside the block.
        try (DataSet ds = loadMainPageConfigDs()) {
            // 缓存组件信息
            initComponentNameIdMap(ds);

            // The component map is filled before any task is submitted, so getComponentId already
            // works in confNavJo and confCardBody on pool threads.
            IThreadPoolService threadPoolService = ThreadPoolServiceFactory.create();
            Future<JSONObject> navJoFuture = threadPoolService.submit(this::confNavJo, "scm.common.mainPageThreadPool");

            Future<JSONArray> cardBodyJaFuture = threadPoolService.submit(() -> confCardBody(ds), "scm.common.mainPageThreadPool");

            // These hooks run on the calling thread while the two pooled tasks proceed.
            JSONObject logoJo = confLogoJo(ds);

            JSONObject malSwiperJo = confMalSwiper(ds);

            JSONObject storeBodyJo = confStoreBody(ds);

            JSONObject catGoodsShowJo = confCatGoodsShowJo(ds);

            JSONObject cartJo = confCartJo();

            JSONArray topMenuItemJa = confTopMenuItem();

            JSONObject constant = confConstant();

            JSONObject bottombox = confBottombox(ds);

            JSONObject showMainPage = confshowMainPage();

            mainPageConfigDtoNew.setSearchFormId(DomainServiceFactory.serviceOf(MalVersionSwitchService.class).getMalNewSearchKey());

            mainPageConfigDtoNew.setShowMainPage(showMainPage);
            mainPageConfigDtoNew.setBottombox(bottombox);

            mainPageConfigDtoNew.setLogo(logoJo);
            mainPageConfigDtoNew.setMalSwiper(malSwiperJo);

            mainPageConfigDtoNew.setStoreBody(storeBodyJo);

            mainPageConfigDtoNew.setCategoryGoodsShow(catGoodsShowJo);
            mainPageConfigDtoNew.setCart(cartJo);
            mainPageConfigDtoNew.setTopMenuItem(topMenuItemJa);
            mainPageConfigDtoNew.setConstant(constant);
            // Waiting comes last so the pooled work overlaps the synchronous hooks. Card body is
            // awaited first, so a nav failure surfaces only after card body ends. Either failure
            // is logged and rethrown as KDBizException with the cause message.
            try {
                mainPageConfigDtoNew.setCardBody(cardBodyJaFuture.get());
                mainPageConfigDtoNew.setNav(navJoFuture.get());
            } catch (InterruptedException | ExecutionException e) {
                log.warn(ExceptionUtil.getStackTrace(e));
                throw new KDBizException("kd.scm.mal.webapi.service.impl.AbstractMainPageConfigServiceNew.getMainPageConfig:" + e.getMessage());
            }
        }

        // 耗时
        log.info("@@showMainPage cost:" + (System.currentTimeMillis() - start));
        // The elapsed time is logged only when the build succeeds.
        return mainPageConfigDtoNew;
    }

    protected void initComponentNameIdMap(DataSet ds) {
        // A copy is iterated so ds itself is not consumed and the hooks can still read it. A
        // repeated component number keeps the id of its last row.
        try (DataSet copyDs = ds.copy()) {
            for (Row row : copyDs) {
                componentNameIdMap.put(row.getString("entryentity.component.group.compobject.number"), row.getLong("entryentity.component.id"));
            }
        }
    }

    public Long getComponentId(String name) {
        // An unknown name gives 0L, never null.
        return componentNameIdMap.getOrDefault(name, 0L);
    }

    /**
     * 页面常量
     */
    public abstract JSONObject confConstant();

    /**
     * 商城 logo
     */
    public abstract JSONObject confLogoJo(DataSet ds);

    /**
     * 商品类别名 小标题
     */
    public abstract JSONArray confTopMenuItem();

    /**
     * 商城 购物车配置
     */
    public abstract JSONObject confCartJo();

    /**
     * 商城 二级菜单配置
     */
    public abstract JSONObject confNavJo();

    /**
     * 商品数据
     */
    public abstract JSONObject confCatGoodsShowJo(DataSet ds);

    /**
     * 店铺正文内容
     */
    public abstract JSONObject confStoreBody(DataSet ds);

    /**
     * 轮播图
     */
    public abstract JSONObject confMalSwiper(DataSet ds);

    /**
     * 优选相关配置
     */
    public abstract JSONArray confCardBody(DataSet ds);


    /**
     * 首页底部
     */
    public abstract JSONObject confBottombox(DataSet ds);

    /**
     * 首页展示控制
     */
    public abstract JSONObject confshowMainPage();


    /**
     * 加载首页配置信息
     */
    public DataSet loadMainPageConfigDs() {
        // Only schemes that are both enabled and marked new are considered.
        QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE).and(new QFilter("isnew", "=", Boolean.TRUE));
        // Sorted by rank ascending, so query.get(0) is the lowest-ranked scheme. No enabled scheme
        // raises a business error asking to enable one.
        DynamicObjectCollection query = QueryServiceHelper.query("pmm_compconfig", "number,rank", new QFilter[]{enableFilter}, "rank asc");
        if(query.isEmpty()){
            throw new KDBizException(ResManager.loadKDString("请到“商城管理-基础设置-商城首页配置”中启用首页配置方案。", "AbstractMainPageConfigServiceNew_0", "scm-mal-webapi", new Object[0]));
        }
        String selectFields = "id,name,number,goodsclass,entryentity.component.id,entryentity.component.name,entryentity.component.group.id,"
                + "entryentity.component.group.name,entryentity.component.group.number,entryentity.component.group.compobject.number";
        // Re-queries the chosen scheme's number with its component entry fields, one row per entry
        // in entry sequence order.
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(),"pmm_compconfig", selectFields, new QFilter[]{enableFilter.and(new QFilter("number", "=",query.get(0).getString("number")))}, "entryentity.seq");
        // 只保留第一条配置方案的数据
        try (DataSet copyDs = ds.copy()) {
            Iterator<Row> iterator = copyDs.iterator();
            if (iterator.hasNext()) {
                Row row = iterator.next();
                ds = ds.filter("id = " + row.getString("id"));
            }
            // Only the copy is closed here. ds goes to the caller, which closes it.
            return ds;
        }
    }

}
