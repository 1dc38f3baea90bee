/*
 * Describes one service record both as the server sends it and as it is kept on the device. The
 * Gson annotations map each exposed field to its JSON key, and extending SugarRecord lets the same
 * object be saved and loaded through that ORM. ApiInterface returns lists of it from several
 * service endpoints. The isSelected and sum_price fields carry no JSON annotation and change only
 * through their setters, so they hold values set on the device.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, it can only be written whole if contractDetail, the
 * serviceParts list and every ServiceParts in it are serializable too; otherwise Java
 * serialization throws NotSerializableException.
 */
public class Service extends SugarRecord implements Serializable {

    @Expose
    @SerializedName("ServiceId")
    int serviceId;

    @Expose
    @SerializedName("AnnouncementDate")
    String announcementDate;

    @Expose
    @SerializedName("DoneTime")
    String doneTime;

    @Expose
    @SerializedName("Type")
    int type;

    @Expose
    @SerializedName("FollowUp")
    String FollowUp;

    @Expose
    @SerializedName("FailureDescription")
    String failureDescription;

    @Expose
    @SerializedName("Date")
    String date;

    @Expose
    @SerializedName("ContractId")
    int contractId;

    @Expose
    @SerializedName("ContractDetail")
    ContractDetail contractDetail;

    @Expose
    @SerializedName("ServiceParts")
    List<ServiceParts> serviceParts;

    @Expose
    @SerializedName("AnnouncementTime")
    String announcementTime;

    @Expose
    @SerializedName("Ojrat")
    int Ojrat;

    @Expose
    @SerializedName("Discount")
    int Discount;

    @Expose
    @SerializedName("Traffic")
    int Traffic;

    /**
     * This is a boxed Boolean, so it is null when the key is absent, and unboxing getOfficial()
     * into a boolean would then throw NullPointerException.
     */
    @Expose
    @SerializedName("IsOfficial")
    Boolean IsOfficial;

    /**
     * The value is read from the key AgentName, so the field name and the JSON key differ.
     */
    @Expose
    @SerializedName("AgentName")
    String agent;

    @Expose
    @SerializedName("ElevatorNumber")
    String elevatorNumber;

    @Expose
    @SerializedName("Direction")
    int direction;

    @Expose
    @SerializedName("ElevatorCode")
    String elevatorCode;

    /**
     * Objects built by the constructor start with false here; passing null to setSelected replaces
     * it, and getSelected then returns null.
     */
    Boolean isSelected = false;

    /**
     * With no annotation and no initialiser, this stays 0 until setSum_price is called.
     */
    int sum_price;

    public String getFailureDescription() {
        return failureDescription;
    }

    public void setFailureDescription(String failureDescription) {
        this.failureDescription = failureDescription;
    }

    public String getFollowUp() {
        return FollowUp;
    }

    public void setFollowUp(String followUp) {
        FollowUp = followUp;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public String getAnnouncementTime() {
        return announcementTime;
    }

    public void setAnnouncementTime(String announcementTime) {
        this.announcementTime = announcementTime;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getAnnouncementDate() {
        return announcementDate;
    }

    public void setAnnouncementDate(String announcementDate) {
        this.announcementDate = announcementDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public ContractDetail getContractDetail() {
        return contractDetail;
    }

    public void setContractDetail(ContractDetail contractDetail) {
        this.contractDetail = contractDetail;
    }

    /**
     * Returns the held list itself, or null when the response had no ServiceParts key; changes
     * made to the returned list show up in this object.
     */
    public List<ServiceParts> getServiceParts() {
        return serviceParts;
    }

    public void setServiceParts(List<ServiceParts> serviceParts) {
        this.serviceParts = serviceParts;
    }

    public int getOjrat() {
        return Ojrat;
    }

    public void setOjrat(int ojrat) {
        Ojrat = ojrat;
    }

    public int getDiscount() {
        return Discount;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    public int getTraffic() {
        return Traffic;
    }

    public void setTraffic(int traffic) {
        Traffic = traffic;
    }

    public Boolean getOfficial() {
        return IsOfficial;
    }

    public void setOfficial(Boolean official) {
        IsOfficial = official;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getElevatorNumber() {
        return elevatorNumber;
    }

    public void setElevatorNumber(String elevatorNumber) {
        this.elevatorNumber = elevatorNumber;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getElevatorCode() {
        return elevatorCode;
    }

    public void setElevatorCode(String elevatorCode) {
        this.elevatorCode = elevatorCode;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public int getSum_price() {
        return sum_price;
    }

    public void setSum_price(int sum_price) {
        this.sum_price = sum_price;
    }
}
