/*
 * Holds one payment or instalment row: contract identifiers, bill and payment codes, dates,
 * amounts and a tracking number as strings, plus a type code and a status flag. The fields carry
 * no Gson annotations, so a default Gson binds them by their exact field names, capitals included,
 * such as ContractId and PaymentMoney. The accessors only copy values in and out, and only getType
 * transforms its value, unboxing Type and substituting 0 for null.
 */
package org.miravik.tavanmandelevator.models;

public class Payment {
    /**
     * The primitive int and boolean fields read 0 or false when absent from the input, so a
     * PaymentId of 0 may mean no id was sent.
     */
    private int ContractId;
    private String BillCode;
    private String PaymentCode;
    private String ContractName;
    private String ContractNumber;
    private String DueDate;
    private String Description;
    private String CreateDate;
    /**
     * Amounts are Strings as received, so callers must parse them before summing or comparing,
     * since text order puts "900" after "1000".
     */
    private String ReceivedMoney;
    private String PaymentMoney;
    private String ReceivedDate;
    private String TrackingNumber;
    /**
     * Type is a boxed Byte but getType returns int; a Type never set or missing from the response
     * reads as 0, as the int fields do.
     */
    private Byte Type;
    private int PaymentId;
    private boolean status;
    /**
     * Package-private, unlike the other fields, so same-package code can set it directly.
     */
    int ContractDetailId;

    public int getContractId() {
        return ContractId;
    }

    public void setContractId(int contractId) {
        ContractId = contractId;
    }

    public int getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(int paymentId) {
        PaymentId = paymentId;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    public String getContractNumber() {
        return ContractNumber;
    }

    public void setContractNumber(String contractNumber) {
        ContractNumber = contractNumber;
    }

    public String getReceivedMoney() {
        return ReceivedMoney;
    }

    public void setReceivedMoney(String receivedMoney) {
        ReceivedMoney = receivedMoney;
    }

    public String getPaymentMoney() {
        return PaymentMoney;
    }

    public void setPaymentMoney(String paymentMoney) {
        PaymentMoney = paymentMoney;
    }

    public String getReceivedDate() {
        return ReceivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        ReceivedDate = receivedDate;
    }

    public String getTrackingNumber() {
        return TrackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        TrackingNumber = trackingNumber;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    /**
     * Widens the Byte to int, so a stored 5 returns 5 and a stored -1 returns -1; the result can
     * be passed to PaymentType.valueOfInt, which returns null for any code outside 0 to 11.
     */
    public int getType() {
        return Type == null ? 0 : Type;
    }

    public void setType(Byte type) {
        Type = type;
    }

    public String getBillCode() {
        return BillCode;
    }

    public void setBillCode(String billCode) {
        BillCode = billCode;
    }

    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        PaymentCode = paymentCode;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getContractDetailId() {
        return ContractDetailId;
    }

    public void setContractDetailId(int contractDetailId) {
        ContractDetailId = contractDetailId;
    }
}
