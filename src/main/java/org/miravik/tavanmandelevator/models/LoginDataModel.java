/*
 * Write-only bundle of device and app details: two phone numbers, OS version, serial number, and
 * the app's version code and name. It is filled field by field through setters and then serialized
 * by Gson under the names shown.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginDataModel {
    @Expose
    @SerializedName("Mobile")
    String mobile;
    @Expose
    @SerializedName("Cellphone")
    String cellphone;
    @Expose
    @SerializedName("OsVersion")
    String osVersion;
    @Expose
    @SerializedName("SerialNumber")
    String serialNumber;
    /**
     * An unset versionCode goes out as 0, while unset strings are left out, since Gson skips nulls
     * by default.
     */
    @Expose
    @SerializedName("VersionCode")
    int versionCode;
    @Expose
    @SerializedName("VersionName")
    String versionName;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
