/*
 * Describes one elevator by its number, its code and a direction value, each bound to the JSON key
 * of the same name.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Elevator {

    @Expose
    @SerializedName("ElevatorNumber")
    String elevatorNumber;
    /**
     * A boxed Byte, so a missing Direction key yields null; the fields are package-private, so
     * same-package code can read them without the getters.
     */
    @Expose
    @SerializedName("Direction")
    Byte direction;
    @Expose
    @SerializedName("ElevatorCode")
    String elevatorCode;

    public String getElevatorNumber() {
        return elevatorNumber;
    }

    public void setElevatorNumber(String elevatorNumber) {
        this.elevatorNumber = elevatorNumber;
    }

    public Byte getDirection() {
        return direction;
    }

    public void setDirection(Byte direction) {
        this.direction = direction;
    }

    public String getElevatorCode() {
        return elevatorCode;
    }

    public void setElevatorCode(String elevatorCode) {
        this.elevatorCode = elevatorCode;
    }
}
