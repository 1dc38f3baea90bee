/*
 * Carries one customer row for display, filled from the JSON keys DisplayName, AreaName, Debt,
 * LastDate and Logo through plain getters and setters.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Customer {
    /**
     * Bound to the JSON key DisplayName, not Name.
     */
    @Expose
    @SerializedName("DisplayName")
    private String name;
    @Expose
    @SerializedName("AreaName")
    private String areaName;
    /**
     * Debt and the date are kept as strings exactly as received; nothing here parses them, so any
     * arithmetic or date handling falls to the caller.
     */
    @Expose
    @SerializedName("Debt")
    private String debt;
    @Expose
    @SerializedName("LastDate")
    private String date;
    @Expose
    @SerializedName("Logo")
    private String logo;

    public String getName() {
        return name;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getDebt() {
        return debt;
    }

    public String getDate() {
        return date;
    }

    public String getLogo() {
        return logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setDebt(String debt) {
        this.debt = debt;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
