/*
 * Holds one contract's money summary as read from JSON, with each private field bound by
 * @SerializedName to a capitalised JSON key. The getters and setters only read and write those
 * fields, with no arithmetic between them. Every field is a boxed Boolean or Integer, so a key
 * absent from the input leaves the field null rather than zero, and callers that unbox must check
 * first. The class implements Serializable and all its field types are serializable, so instances
 * can pass through Java object streams.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContractHistoryV2 implements Serializable {

    /**
     * The getter and setter drop the "is" prefix (getInsuranceCalculation) while the field keeps
     * it; Gson binds by the annotation, not by either name.
     */
    @Expose
    @SerializedName("IsInsuranceCalculation")
    private Boolean isInsuranceCalculation;
    @Expose
    @SerializedName("InsurancePrice")
    private Integer insurancePrice;
    /**
     * The key TotalServiceAndFailuer is spelled as the JSON expects, so changing its spelling here
     * would stop the value from binding.
     */
    @Expose
    @SerializedName("TotalServiceAndFailuer")
    private Integer totalServiceAndFailuer;
    @Expose
    @SerializedName("ServicePartPrices")
    private Integer servicePartPrices;
    @Expose
    @SerializedName("BeforDebt")
    private Integer beforDebt;
    @Expose
    @SerializedName("Tax")
    private Integer tax;
    @Expose
    @SerializedName("Payable")
    private Integer payable;
    /**
     * The field and its accessors are spelled dsicount but the JSON key is Discount; renaming the
     * Java side does not affect parsing as long as the annotation keeps that key.
     */
    @Expose
    @SerializedName("Discount")
    private Integer dsicount;
    @Expose
    @SerializedName("Payed")
    private Integer payed;
    @Expose
    @SerializedName("ElevatorDebt")
    private Integer elevatorDebt;
    @Expose
    @SerializedName("CustomerDebt")
    private Integer customerDebt;

    public Boolean getInsuranceCalculation() {
        return isInsuranceCalculation;
    }

    public void setInsuranceCalculation(Boolean insuranceCalculation) {
        isInsuranceCalculation = insuranceCalculation;
    }

    public Integer getInsurancePrice() {
        return insurancePrice;
    }

    public void setInsurancePrice(Integer insurancePrice) {
        this.insurancePrice = insurancePrice;
    }

    public Integer getTotalServiceAndFailuer() {
        return totalServiceAndFailuer;
    }

    public void setTotalServiceAndFailuer(Integer totalServiceAndFailuer) {
        this.totalServiceAndFailuer = totalServiceAndFailuer;
    }

    public Integer getServicePartPrices() {
        return servicePartPrices;
    }

    public void setServicePartPrices(Integer servicePartPrices) {
        this.servicePartPrices = servicePartPrices;
    }

    public Integer getBeforDebt() {
        return beforDebt;
    }

    public void setBeforDebt(Integer beforDebt) {
        this.beforDebt = beforDebt;
    }

    public Integer getTax() {
        return tax;
    }

    public void setTax(Integer tax) {
        this.tax = tax;
    }

    public Integer getPayable() {
        return payable;
    }

    public void setPayable(Integer payable) {
        this.payable = payable;
    }

    public Integer getDsicount() {
        return dsicount;
    }

    public void setDsicount(Integer dsicount) {
        this.dsicount = dsicount;
    }

    public Integer getPayed() {
        return payed;
    }

    public void setPayed(Integer payed) {
        this.payed = payed;
    }

    public Integer getElevatorDebt() {
        return elevatorDebt;
    }

    public void setElevatorDebt(Integer elevatorDebt) {
        this.elevatorDebt = elevatorDebt;
    }

    public Integer getCustomerDebt() {
        return customerDebt;
    }

    public void setCustomerDebt(Integer customerDebt) {
        this.customerDebt = customerDebt;
    }
}
