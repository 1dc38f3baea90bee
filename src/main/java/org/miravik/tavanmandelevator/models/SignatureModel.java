/*
 * Carries a contract id and its signature string as the body that ApiInterface.setSignatureImage
 * posts; the server receives them under the keys ContractId and Signature.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignatureModel {
    @Expose
    @SerializedName("ContractId")
    int contractId;

    @Expose
    @SerializedName("Signature")
    String signature;

    /**
     * The empty constructor leaves contractId at 0 and signature null until the setters fill them.
     */
    public SignatureModel() {
    }

    public SignatureModel(int contractId, String signature) {
        this.contractId = contractId;
        this.signature = signature;
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
