// Stand-in for the mall's search domain model: what a goods search asks for.
package kd.scm.mal.domain.model.search;

import java.util.List;

import kd.scm.common.es.storage.EsFilterField;
import kd.scm.malcore.domain.MalAdminDivisionInfo;

public class MalSearchParam {

    private int pageNum;
    private int pageSize;
    private String searchField;
    private String searchText;
    private String sort;
    private String sources;
    private String categoryNumber;
    private int categoryLevel;
    private Long productObtainId;
    private List<EsFilterField> customEsFilterFields;
    private MalAdminDivisionInfo malAdminDivisionInfo;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchField() {
        return searchField;
    }

    public void setSearchField(String searchField) {
        this.searchField = searchField;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public String getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(String categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public Long getProductObtainId() {
        return productObtainId;
    }

    public void setProductObtainId(Long productObtainId) {
        this.productObtainId = productObtainId;
    }

    public List<EsFilterField> getCustomEsFilterFields() {
        return customEsFilterFields;
    }

    public void setCustomEsFilterFields(List<EsFilterField> customEsFilterFields) {
        this.customEsFilterFields = customEsFilterFields;
    }

    public MalAdminDivisionInfo getMalAdminDivisionInfo() {
        return malAdminDivisionInfo;
    }

    public void setMalAdminDivisionInfo(MalAdminDivisionInfo malAdminDivisionInfo) {
        this.malAdminDivisionInfo = malAdminDivisionInfo;
    }
}
