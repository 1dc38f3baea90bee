/*
 * Price and quantity of a part read from JSON, both int and 0 when absent; no total is computed
 * here.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceParts {
    @Expose
    @SerializedName("Price")
    int price;
    @Expose
    @SerializedName("Quantity")
    int quantity;

    public int getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}
