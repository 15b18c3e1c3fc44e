/*
 * Carries the org id and name that getSiteNav returns under purchaseingCenter; after switchOrg the
 * name is the chosen org's.
 */
package kd.scm.mal.webapi.dto;

/**
 * Purchasing center shown in the site navigation: the current org's id and name.
 */
public class PurchaseingCenter {

    private Long orgId;

    private String name;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
