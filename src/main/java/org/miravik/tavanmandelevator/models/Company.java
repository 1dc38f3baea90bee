/*
 * Company details from JSON: name, phone, support phone, card number and logo, each with a getter
 * only.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Company {
    @Expose
    @SerializedName("Name")
    String name;
    @Expose
    @SerializedName("Phone")
    String phone;
    @Expose
    @SerializedName("SupportPhone")
    String supportPhone;
    @Expose
    @SerializedName("CreditCard")
    String creditCard;
    @Expose
    @SerializedName("Logo")
    String logo;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSupportPhone() {
        return supportPhone;
    }

    public String getCreditCard() {
        return creditCard;
    }

    /**
     * MyGlobals.getLogo passes this value straight to Glide's load, so it must be something Glide
     * can load, such as an image URL.
     */
    public String getLogo() {
        return logo;
    }
}
