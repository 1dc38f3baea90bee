/*
 * One detail of a contract, kept both as a Sugar database row and as a Gson-mapped JSON object. It
 * implements Serializable so it can be passed whole. Prices and service days are plain ints, and
 * dates are kept as the strings received. The nested ContractService and Elevator come only from
 * JSON. Most values have getters only; contractId, name and contractNumber can also be set.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class ContractDetail extends SugarRecord implements Serializable {

    /**
     * Server-side id, separate from the id that SugarRecord keeps for the local row.
     */
    @Expose
    @SerializedName("ContractDetailId")
    int contractDetailId;
    @Expose
    @SerializedName("ContractId")
    int contractId;
    @Expose
    @SerializedName("Name")
    String name;
    @Expose
    @SerializedName("ContractNumber")
    String contractNumber;
    /**
     * All four dates stay in whatever string form the server sends; nothing here parses them.
     */
    @Expose
    @SerializedName("StartDate")
    String startDate;
    @Expose
    @SerializedName("EndDate")
    String endDate;
    @Expose
    @SerializedName("InsuranceStartDate")
    String insuranceStartDate;
    @Expose
    @SerializedName("InsuranceEndDate")
    String insuranceEndDate;
    /**
     * The prices are int, so amounts above 2,147,483,647 cannot be held; TempPayment.price is a
     * long.
     */
    @Expose
    @SerializedName("TotalPrice")
    int totalPrice;
    @Expose
    @SerializedName("ServicePrice")
    int servicePrice;
    @Expose
    @SerializedName("TotalServicePrice")
    int totalServicePrice;
    @Expose
    @SerializedName("InsurancePrice")
    int insurancePrice;
    @Expose
    @SerializedName("IsInsuranceCalculation")
    boolean insuranceCalculation;
    /**
     * Nothing here checks the service-day numbers; a missing JSON key leaves 0.
     */
    @Expose
    @SerializedName("ServiceDay1")
    int serviceDay1;
    @Expose
    @SerializedName("ServiceDay2")
    int serviceDay2;
    @Expose
    @SerializedName("ServiceDay3")
    int serviceDay3;
    @Expose
    @SerializedName("IsTwoMonthService")
    boolean twoMonthService;
    @Expose
    @SerializedName("AdditionalPercent")
    int additionalPercent;
    @Ignore
    @Expose
    @SerializedName("ContractService")
    ContractService contractService;
    @Ignore
    @Expose
    @SerializedName("Elevator")
    Elevator elevator;

    public int getContractDetailId() {
        return contractDetailId;
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getInsuranceStartDate() {
        return insuranceStartDate;
    }

    public String getInsuranceEndDate() {
        return insuranceEndDate;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getServicePrice() {
        return servicePrice;
    }

    public int getTotalServicePrice() {
        return totalServicePrice;
    }

    public int getInsurancePrice() {
        return insurancePrice;
    }

    public boolean isInsuranceCalculation() {
        return insuranceCalculation;
    }

    public int getServiceDay1() {
        return serviceDay1;
    }

    public int getServiceDay2() {
        return serviceDay2;
    }

    public int getServiceDay3() {
        return serviceDay3;
    }

    public boolean getTwoMonthService() {
        return twoMonthService;
    }

    public int getAdditionalPercent() {
        return additionalPercent;
    }

    public ContractService getContractService() {
        return contractService;
    }

    public Elevator getElevator() {
        return elevator;
    }
}
