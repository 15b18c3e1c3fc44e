/*
 * Mutable holder that carries a purchasing-center value, a list of menu items, a URL string and an
 * admin-division info object together. Each field has a plain getter and setter with no checks.
 */
package kd.scm.mal.webapi.dto;

import java.util.List;

import kd.scm.mal.business.model.menu.MenuItem;
import kd.scm.malcore.domain.MalAdminDivisionInfo;

public class SiteNav {

    private PurchaseingCenter purchaseingCenter;

    private List<MenuItem> menuItems;

    private String url;

    private MalAdminDivisionInfo malAdminDivisionInfo;

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getMenuItems.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public PurchaseingCenter getPurchaseingCenter() {
        return purchaseingCenter;
    }

    public void setPurchaseingCenter(PurchaseingCenter purchaseingCenter) {
        this.purchaseingCenter = purchaseingCenter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MalAdminDivisionInfo getMalAdminDivisionInfo() {
        return malAdminDivisionInfo;
    }

    public void setMalAdminDivisionInfo(MalAdminDivisionInfo malAdminDivisionInfo) {
        this.malAdminDivisionInfo = malAdminDivisionInfo;
    }
}
