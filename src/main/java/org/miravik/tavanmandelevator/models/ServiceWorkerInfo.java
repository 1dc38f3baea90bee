/*
 * Holds what ApiInterface.getServiceWorkerInfo decodes for the customer's next service: an
 * announcement date, a type, an agent id and a nested Agent, each mapped by its @SerializedName
 * key. The type is a boxed Byte, so it is null when the key is missing, and unboxing it would then
 * throw.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceWorkerInfo {
    @Expose
    @SerializedName("AnnouncementDate")
    String announcementDate;

    @Expose
    @SerializedName("Type")
    Byte type;

    @Expose
    @SerializedName("AgentId")
    int agentId;

    @Expose
    @SerializedName("Agent")
    Agent Agent;

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getAnnouncementDate() {
        return announcementDate;
    }

    public void setAnnouncementDate(String announcementDate) {
        this.announcementDate = announcementDate;
    }

    /**
     * The fully qualified name refers to the Agent model type, which is spelled the same as the
     * field this getter returns.
     */
    public org.miravik.tavanmandelevator.models.Agent getAgent() {
        return Agent;
    }

    public void setAgent(org.miravik.tavanmandelevator.models.Agent agent) {
        Agent = agent;
    }
}
