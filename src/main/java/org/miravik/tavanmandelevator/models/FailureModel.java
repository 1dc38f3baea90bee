/*
 * Stores a failure entry with its detail text and a numeric record time, both filled from JSON
 * and, through SugarRecord, savable to the local Sugar ORM database.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class FailureModel extends SugarRecord {
    /**
     * A primitive long, so an absent FailureRecordTime key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("FailureRecordTime")
    private long failureRecordTime;
    @Expose
    @SerializedName("FailureDetail")
    private String failureDetail;

    public String getFailureDetail() {
        return failureDetail;
    }

    public long getFailureRecordTime() {
        return failureRecordTime;
    }

    public void setFailureDetail(String failureDetail) {
        this.failureDetail = failureDetail;
    }

    public void setFailureRecordTime(long failureRecordTime) {
        this.failureRecordTime = failureRecordTime;
    }
}
