/*
 * Wraps a single part name, bound to the JSON key Name, with a getter and setter.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Part {
    @Expose
    @SerializedName("Name")
    String Name;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
