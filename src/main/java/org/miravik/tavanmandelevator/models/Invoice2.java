/*
 * Holds one service invoice as received from JSON: identifiers, prices, contract and customer
 * names, follow-up and reminder texts, failure notes, the ServiceParts list and the AnswerModel
 * list. Each field is bound by @SerializedName to its JSON key. Extending SugarRecord lets an
 * instance be stored in and loaded from the local Sugar ORM database, and implementing
 * Serializable lets it pass through Java object streams. The accessors only read and write fields,
 * and no value here is computed from another.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class Invoice2 extends SugarRecord implements Serializable {
    /**
     * The primitive int, long, byte and boolean fields read 0 or false when their JSON key is
     * absent, so a zero cannot be told apart from a missing value; the String, List and
     * ContractDetail fields read null instead.
     */
    @Expose
    @SerializedName("ServiceId")
    int serviceId;
    @Expose
    @SerializedName("Number")
    int number;
    @Expose
    @SerializedName("FactorId")
    int factorId;
    /**
     * Field names here mix capitalised and lower-case forms (ServicePrice, Name, Discount); only
     * the annotation value matters for JSON, so a rename must leave the annotation untouched.
     */
    @Expose
    @SerializedName("ServicePrice")
    int ServicePrice;
    @Expose
    @SerializedName("ContractName")
    String contractName;
    @Expose
    @SerializedName("Name")
    String Name;
    @Expose
    @SerializedName("Date")
    String date;
    /**
     * TotalPrice arrives as a String held in price, while ServicePrice is an int, so price must be
     * parsed before any arithmetic with it.
     */
    @Expose
    @SerializedName("TotalPrice")
    String price;
    /**
     * Bound to the JSON key IsPayed; both setPaid and setIsPaid write this same field, and isPaid
     * reads it.
     */
    @Expose
    @SerializedName("IsPayed")
    boolean isPaid;
    /**
     * Java serialization of an invoice also writes the InvoiceDetails items in this list, the
     * AnswerModel items and the ContractDetail, so those types must be Serializable or writing
     * throws NotSerializableException.
     */
    @Expose
    @SerializedName("ServiceParts")
    List<InvoiceDetails> invoiceDetailsList;
    @Expose
    @SerializedName("Signature")
    String signature;
    @Expose
    @SerializedName("Agent")
    String agent;
    @Expose
    @SerializedName("DoneTime")
    String doneTime;
    @Expose
    @SerializedName("NextReminder")
    String NextReminder;
    @Expose
    @SerializedName("NextFollowUp")
    String NextFollowUp;
    @Expose
    @SerializedName("PreviousDescription")
    String PreviousDescription;
    @Expose
    @SerializedName("PreviousFollowUp")
    String PreviousFollowUp;
    @Expose
    @SerializedName("PreviousReminder")
    String PreviousReminder;
    @Expose
    @SerializedName("Description")
    String Description;
    @Expose
    @SerializedName("FollowUp")
    String FollowUp;
    /**
     * The nested ContractDetail object is filled by Gson from the ContractDetail JSON object and
     * is null when that key is missing.
     */
    @Expose
    @SerializedName("ContractDetail")
    ContractDetail contractDetail;
    @Expose
    @SerializedName("CheckListNumber")
    String checkListNumber;
    @Expose
    @SerializedName("ContractNumber")
    String ContractNumber;
    @Expose
    @SerializedName("CustomerName")
    String customerName;
    @Expose
    @SerializedName("AnnouncementDate")
    String AnnouncementDate;
    @Expose
    @SerializedName("FailureDescription")
    String FailureDescription;
    @Expose
    @SerializedName("FailureCause")
    String FailureCause;
    @Expose
    @SerializedName("EnterTime")
    String enterTime;
    @Expose
    @SerializedName("Answers")
    List<AnswerModel> Answer;
    @Expose
    @SerializedName("MembershipCode")
    int membershipCode;
    @Expose
    @SerializedName("Discount")
    int Discount;
    /**
     * Traffic and Ojrat are long while the other amounts are int, so storing either into an int
     * needs a narrowing cast.
     */
    @Expose
    @SerializedName("Traffic")
    long Traffic;
    @Expose
    @SerializedName("Ojrat")
    long Ojrat;
    @Expose
    @SerializedName("ContractDetailId")
    int ContractDetailId;
    /**
     * A primitive byte, so a JSON Type outside -128 to 127 cannot be held here.
     */
    @Expose
    @SerializedName("Type")
    byte Type;

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    /**
     * Has the same effect as setIsPaid, so either name can be used.
     */
    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public int getMembershipCode() {
        return membershipCode;
    }

    public void setMembershipCode(int membershipCode) {
        this.membershipCode = membershipCode;
    }

    public int getServicePrice() {
        return ServicePrice;
    }

    public void setServicePrice(int servicePrice) {
        ServicePrice = servicePrice;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getFollowUp() {
        return FollowUp;
    }

    public void setFollowUp(String followUp) {
        FollowUp = followUp;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getFactorId() {
        return factorId;
    }

    public void setFactorId(int factorId) {
        this.factorId = factorId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public long getOjrat() {
        return Ojrat;
    }

    public void setOjrat(long ojrat) {
        Ojrat = ojrat;
    }

    public long getTraffic() {
        return Traffic;
    }

    public void setTraffic(long traffic) {
        Traffic = traffic;
    }

    public byte getType() {
        return Type;
    }

    public void setType(byte type) {
        Type = type;
    }

    public int getDiscount() {
        return Discount;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it change this
     * invoice.
     */
    public List<InvoiceDetails> getInvoiceDetailsList() {
        return invoiceDetailsList;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through this invoice.
     */
    public void setInvoiceDetailsList(List<InvoiceDetails> invoiceDetailsList) {
        this.invoiceDetailsList = invoiceDetailsList;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public String getNextReminder() {
        return NextReminder;
    }

    public void setNextReminder(String nextReminder) {
        NextReminder = nextReminder;
    }

    public String getNextFollowUp() {
        return NextFollowUp;
    }

    public void setNextFollowUp(String nextFollowUp) {
        NextFollowUp = nextFollowUp;
    }

    public String getPreviousDescription() {
        return PreviousDescription;
    }

    public void setPreviousDescription(String previousDescription) {
        PreviousDescription = previousDescription;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getPreviousFollowUp() {
        return PreviousFollowUp;
    }

    public void setPreviousFollowUp(String previousFollowUp) {
        PreviousFollowUp = previousFollowUp;
    }

    public ContractDetail getContractDetail() {
        return contractDetail;
    }

    public void setContractDetail(ContractDetail contractDetail) {
        this.contractDetail = contractDetail;
    }

    public String getCheckListNumber() {
        return checkListNumber;
    }

    public void setCheckListNumber(String checkListNumber) {
        this.checkListNumber = checkListNumber;
    }

    public String getAnnouncementDate() {
        return AnnouncementDate;
    }

    public void setAnnouncementDate(String announcementDate) {
        this.AnnouncementDate = announcementDate;
    }

    public String getFailureDescription() {
        return FailureDescription;
    }

    public void setFailureDescription(String failureDescription) {
        this.FailureDescription = failureDescription;
    }

    public String getFailureCause() {
        return FailureCause;
    }

    public void setFailureCause(String failureCause) {
        this.FailureCause = failureCause;
    }

    /**
     * Returns the list as held, which is null when the Answers key was absent and no setter ran.
     */
    public List<AnswerModel> getAnswer() {
        return Answer;
    }

    public void setAnswer(List<AnswerModel> answer) {
        Answer = answer;
    }
}
