/*
 * Read-only holder for an agent's display name, mobile and avatar, filled from the JSON keys
 * DisplayName, Mobile and Avatar.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Agent {
    @Expose
    @SerializedName("DisplayName")
    String displayName;
    @Expose
    @SerializedName("Mobile")
    String mobile;
    @Expose
    @SerializedName("Avatar")
    String avatar;

    public String getDisplayName() {
        return displayName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }
}
