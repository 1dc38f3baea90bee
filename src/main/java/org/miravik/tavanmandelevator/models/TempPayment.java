/*
 * Payment entry filled with setters and serialized by Gson: description, due date, number, the id
 * of its ContractDetail and a price.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TempPayment {
    @Expose
    @SerializedName("Description")
    String description;
    @Expose
    @SerializedName("DueDate")
    String dueDate;
    @Expose
    @SerializedName("Number")
    String number;
    @Expose
    @SerializedName("ContractDetailId")
    int contractDetailId;
    /**
     * A long, unlike the int prices in ContractDetail and Invoice, so larger amounts fit.
     */
    @Expose
    @SerializedName("Price")
    long price;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setContractDetailId(int contractDetailId) {
        this.contractDetailId = contractDetailId;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
