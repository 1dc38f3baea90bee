/*
 * Contract-level JSON object: name, number, official flag, type, debt and date, optional
 * percentages, the issuing Company and its list of ContractDetail entries. It is not a database
 * row; ContractDetail keeps it out of its table with @Ignore.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContractService {
    @Expose
    @SerializedName("Name")
    String name;
    @Expose
    @SerializedName("ContractNumber")
    String contractNumber;
    @Expose
    @SerializedName("IsOfficial")
    boolean official;
    @Expose
    @SerializedName("Type")
    int type;
    @Expose
    @SerializedName("Debt")
    int debt;
    @Expose
    @SerializedName("Date")
    String date;
    /**
     * These three are Integer rather than int, so an absent or null JSON value reads as null;
     * check before unboxing.
     */
    @Expose
    @SerializedName("AdditionalPercent")
    Integer additionalPercent;
    @Expose
    @SerializedName("NiceWork")
    Integer niceWork;
    @Expose
    @SerializedName("InsurancePercent")
    Integer insurancePercent;
    @Expose
    @SerializedName("Company")
    Company company;
    /**
     * Null when the JSON has no ContractDetails key; entries parsed here have no local row id
     * until saved.
     */
    @Expose
    @SerializedName("ContractDetails")
    List<ContractDetail> contractDetails;

    public String getName() {
        return name;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public boolean getOfficial() {
        return official;
    }

    public int getType() {
        return type;
    }

    public int getDebt() {
        return debt;
    }

    public String getDate() {
        return date;
    }

    public Integer getAdditionalPercent() {
        return additionalPercent;
    }

    public Integer getNiceWork() {
        return niceWork;
    }

    public Integer getInsurancePercent() {
        return insurancePercent;
    }

    public Company getCompany() {
        return company;
    }

    public List<ContractDetail> getContractDetails() {
        return contractDetails;
    }
}
