/*
 * Request body for ApiInterface.servicePay, pairing a contract detail id with service ids and
 * prices held as single strings. It has no Gson annotations, so a default Gson writes the field
 * names, capitals included, as the JSON keys.
 */
package org.miravik.tavanmandelevator.models;

public class ServicePaymentDataModel {
    int ContractDetailId;
    String ServiceIds;
    String Prices;

    public int getContractDetailId() {
        return ContractDetailId;
    }

    public void setContractDetailId(int contractDetailId) {
        ContractDetailId = contractDetailId;
    }

    public String getServiceIds() {
        return ServiceIds;
    }

    public void setServiceIds(String serviceIds) {
        ServiceIds = serviceIds;
    }

    public String getPrices() {
        return Prices;
    }

    public void setPrices(String prices) {
        Prices = prices;
    }
}
