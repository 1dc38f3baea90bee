/*
 * Read-only summary of a contract by id, name and number, with an extendStatus, all from JSON.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FinishContract {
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
     * Integer, so it is null when the JSON omits it, while contractId falls back to 0.
     */
    @Expose
    @SerializedName("ExtendStatus")
    Integer extendStatus;

    public int getContractId() {
        return contractId;
    }

    public String getName() {
        return name;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public Integer getExtendStatus() {
        return extendStatus;
    }
}
