/*
 * Serves mall home-page data as net.sf.json objects: self-run and JD category goods, cart actions
 * and the navigation bar. Cart calls add through MalAddToCartHelper and return the updated count
 * from MalProductUtil. categorygoodsShowLoadMore pages through audited, enabled level-3
 * self-source categories three at a time until one with listed goods turns up. It records
 * categories without goods in the caller's exclusion list. loadJdProducts instead runs the JD
 * search for each available JD category, and both build entries of a category object plus a goods
 * array.
 */
package kd.scm.mal.webapi.service.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.common.ecapi.entity.GoodsInfo;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.enums.ProductSourceEnum;
import kd.scm.mal.common.addcart.MalAddToCartHelper;
import kd.scm.mal.common.util.MainPageUtils;
import kd.scm.mal.common.util.MalProductUtil;
import kd.scm.mal.common.util.MalSearchUtils;
import kd.scm.mal.webapi.service.IMainPageService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@Deprecated
public class MainPageServiceImpl implements IMainPageService {
	
	private static final Log log = LogFactory.getLog(MainPageServiceImpl.class);

	/**
	 * Parses pk as a long, so a non-numeric pk throws NumberFormatException before anything is
	 * added. The count returned is read after the add.
	 */
	@Override
	public int addToCart(String pk, String source) {
		MalAddToCartHelper.addCartNew(Long.parseLong(pk), source);
		
		return MalProductUtil.getCartNumber();
	}

	@Override
	public int getCartNum() {
		return MalProductUtil.getCartNumber();
	}
	
	/**
	 * Mutates excepGoodclassIds: ids of categories found without goods are appended, so the
	 * caller's list grows with each call.
	 */
	@Override
	public JSONArray categorygoodsShowLoadMore(List<String> excepGoodclassIds) {
		JSONArray categoryGoodsJa = new JSONArray();
		// 只查询3级及可用的物料分类（每次只查询前3条数据）
		String selectFields = "id,number,name,longnumber";
		QFilter sourceFilter = new QFilter("source", "=", ProductSourceEnum.PRODUCTSOURCE_SELF.getVal());
		QFilter enableFilter = new QFilter("enable", "=", "1");
		QFilter idNotInFilter = new QFilter("id", "not in", excepGoodclassIds);
		QFilter levelFilter = new QFilter("level", "=", "3");// 三级
		QFilter statusFilter = new QFilter("status", "=", BillStatusEnum.AUDIT.getVal());
		// The outer loop ends when a batch returns fewer than three categories or when a category
		// with goods is found. Example: in a batch of three where only the second has goods, the
		// first is recorded as excluded and the second is added. The third is still checked, so
		// one call can return up to three entries.
		boolean loadMore = true;
		StringBuilder logString = new StringBuilder();
		while(loadMore) {
			try (DataSet goodclassDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "pbd_goodsclass",
					selectFields, new QFilter[] { sourceFilter, enableFilter, idNotInFilter, levelFilter, statusFilter }, null, 3);
					DataSet countDs = goodclassDs.copy();) {
				// Counting runs on a copy, leaving goodclassDs for the iteration below. A batch of
				// fewer than three means no categories remain after it.
				if (countDs.count("id", false) < 3) {// 不足3个
					loadMore = false;
				}
				while (goodclassDs.hasNext()) {// 遍历物料分类
					Row goodclass = goodclassDs.next();
					QFilter categoryFilter = new QFilter("category", "=",
							goodclass.getString("id"));
					QFilter mallstatusFilter = new QFilter("mallstatus", "=", "B");
					String goodsSelectFields = "id,number,name,source,shopprice,thumbnail,supplier.name";
					// 查询当前物料分类下是否存在商品
					try (DataSet goodsDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "pbd_goods",
							goodsSelectFields,
							new QFilter[] { enableFilter, categoryFilter, mallstatusFilter, statusFilter, sourceFilter }, null, 3);) {
						Iterator<Row> iterator = goodsDs.iterator();
						JSONArray productJa = new JSONArray();
						JSONObject categoryGoodsJo = new JSONObject();
						if (!iterator.hasNext()) {// 当前物料分类下不存在商品
							excepGoodclassIds.add(goodclass.getString("id"));
							logString.append(ResManager.loadKDString("@@无商品分类：","MainPageServiceImpl_0", "scm-mal-webapi", new Object[0])).append(goodclass.getString("id"))
									.append("&").append(goodclass.getString("number")).append("\n");
						}
						while (iterator.hasNext()) {
							Row catProduct = iterator.next();
							// The category object is built only on the first product, so a
							// category without goods never gets one.
							if (!categoryGoodsJo.containsKey("category")) {
								JSONObject categoryJo = new JSONObject();
								categoryJo.put("id", goodclass.getString("id"));
								categoryJo.put("name", goodclass.getString("name"));
								categoryJo.put("number", goodclass.getString("number"));
								categoryJo.put("longNumber", goodclass.getString("longnumber"));
								categoryGoodsJo.put("category", categoryJo);
							}
							JSONObject productJo = new JSONObject();
							productJo.put("productId", catProduct.getString("id"));
							productJo.put("source", catProduct.getString("source"));
							productJo.put("productName", catProduct.getString("name"));
							// Rounded half-up to 2 decimals, e.g. 12.345 becomes 12.35.
							productJo.put("shopPrice", catProduct.getBigDecimal("shopprice").setScale(2, RoundingMode.HALF_UP));

							String thumbnail = catProduct.getString("thumbnail");
							// Relative image paths are expanded to full URLs. Values already
							// starting with http, and null, are kept as they are.
							if (thumbnail != null && !thumbnail.startsWith("http")) {
								thumbnail = UrlService.getImageFullUrl(thumbnail);
							}
							productJo.put("productImgPath", thumbnail);
							productJo.put("supplier", catProduct.getString("supplier.name"));
							productJa.add(productJo);
							categoryGoodsJo.put("goods", productJa);
						}
						// Only categories that yielded a product are returned, and finding one
						// stops paging once this batch is done.
						if (categoryGoodsJo.containsKey("goods") && categoryGoodsJo.containsKey("category")) {
							categoryGoodsJa.add(categoryGoodsJo);
							loadMore = false;
						}
					}
				}
			}
		}
		
		log.info(logString.toString());
		log.info("@@excepGoodclassIds:" + excepGoodclassIds.size());

		return categoryGoodsJa;
	}

	@Override
	public JSONArray loadJdProducts() {
		// Each available JD category is searched on its own. Categories without results get no
		// entry, and the LinkedHashMap keeps entries in category order.
		DynamicObject[] col = MainPageUtils.getAvailableCategory(ProductSourceEnum.PRODUCTSOURCE_JD.getVal());
		Map<String, JSONObject> catProductMap = new LinkedHashMap<>();
		for (int i = 0; i < col.length; i++) {
			String catNumber = col[i].getString("number");// 物料分类编码
			List<GoodsInfo> goodsInfos = MalSearchUtils.searchFromJDByCategory(catNumber, 1, 12);
			String catId = col[i].getString("id");
			// A repeated category id keeps its first entry, but the repeat's goods are still
			// appended to it below, since the lookup goes by id.
			if (goodsInfos.size() > 0 && !catProductMap.containsKey(catId)) {
				JSONObject categoryGoodsJo = new JSONObject();
				JSONObject categoryJo = new JSONObject();
				categoryJo.put("id", catId);
				categoryJo.put("name", col[i].getString("name"));
				categoryJo.put("number", catNumber);
				categoryJo.put("longNumber", col[i].getString("longnumber"));
				categoryGoodsJo.put("category", categoryJo);
				JSONArray productJa = new JSONArray();
				categoryGoodsJo.put("goods", productJa);
				catProductMap.put(catId, categoryGoodsJo);
			}

			for (GoodsInfo goodsInfo : goodsInfos) {
				JSONObject productJo = new JSONObject();
				productJo.put("productId", goodsInfo.getProductId());
				// source is set only when the product's source name matches JD; otherwise the key
				// is absent.
				if (ProductSourceEnum.PRODUCTSOURCE_JD.getName().equals(goodsInfo.getProductSource())) {
					productJo.put("source", ProductSourceEnum.PRODUCTSOURCE_JD.getVal());
				}
				productJo.put("productName", goodsInfo.getProductName());
				BigDecimal shopprice = goodsInfo.getShopPrice();
				// A missing price becomes zero, so shopPrice is "0.00". Unlike the self-run path,
				// the price is stored as a string.
				shopprice = shopprice == null ? BigDecimal.ZERO : shopprice;
				productJo.put("shopPrice", String.valueOf(shopprice.setScale(2, RoundingMode.HALF_UP)));
				String thumbnail = goodsInfo.getProductImgPath();
				if (thumbnail != null && !thumbnail.startsWith("http")) {
					thumbnail = UrlService.getImageFullUrl(thumbnail);
				}
				productJo.put("productImgPath", thumbnail);
				productJo.put("supplier", goodsInfo.getSupplier());
				JSONObject jsonObject = catProductMap.get(catId);
				if (jsonObject != null) {
					jsonObject.getJSONArray("goods").add(productJo);
				}

			}
		}
		return JSONArray.fromObject(catProductMap.values());
	}

	/**
	 * 返回导航条
	 * 
	 * @param source 传参来源
	 * @return 导航条json
	 */
	@Override
	public JSONObject getNavJo(String source) {
		JSONObject navJo = new JSONObject();
		// isShowAlways is fixed to false in this implementation.
		navJo.put("isShowAlways", Boolean.FALSE);
		navJo.put("navItems", MainPageUtils.getCategory(source));
		return navJo;
	}

}
