/*
 * Has no getters; the constructor sets both fields, which Gson writes as Token and Type.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckUserModel {
    @Expose
    @SerializedName("Token")
    String token;
    @Expose
    @SerializedName("Type")
    byte type;

    public CheckUserModel(String token, byte type) {
        this.token = token;
        this.type = type;
    }
}
