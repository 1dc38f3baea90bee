/*
 * One line of an invoice, with part, description, quantity, unit price and total, stored as its
 * own Sugar row.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class InvoiceDetails extends SugarRecord {
    /**
     * Has no JSON name, so it is filled only through setInvoiceId before saving.
     */
    Long invoiceId;
    @Ignore
    @Expose
    @SerializedName("Part")
    Part part;
    @Expose
    @SerializedName("Description")
    String description;
    @Expose
    @SerializedName("Quantity")
    int quantity;
    @Expose
    @SerializedName("Price")
    int price;
    /**
     * Kept as a String, unlike the int price and quantity, and not computed from them here.
     */
    @Expose
    @SerializedName("TotalPrice")
    String totalPrice;

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public Part getPart() {
        return part;
    }

    public String getDescription() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPrice() {
        return price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
