/*
 * An invoice stored as a Sugar row and read from JSON, with price, date, number, membership code,
 * customer and contract names, a paid flag and its line items.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class Invoice extends SugarRecord {
    @Expose
    @SerializedName("Price")
    int price;
    @Expose
    @SerializedName("Date")
    String date;
    @Expose
    @SerializedName("Number")
    int number;
    @Expose
    @SerializedName("MembershipCode")
    int membershipCode;
    @Expose
    @SerializedName("CustomerName")
    String customerName;
    @Expose
    @SerializedName("ContractName")
    String contractName;
    /**
     * Read from the JSON key IsPayed; the database column is named from the field instead.
     */
    @Expose
    @SerializedName("IsPayed")
    boolean isPaid;
    @Ignore
    @Expose
    @SerializedName("InvoiceDetails")
    List<InvoiceDetails> invoiceDetailsList;

    public int getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public int getNumber() {
        return number;
    }

    public int getMembershipCode() {
        return membershipCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getContractName() {
        return contractName;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public List<InvoiceDetails> getInvoiceDetailsList() {
        return invoiceDetailsList;
    }
}
