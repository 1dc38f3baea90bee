/*
 * Key-value row in the Sugar database: type picks the entry and data holds its text. Sugar uses
 * the empty constructor to build rows it reads.
 */
package org.miravik.tavanmandelevator.models;

import com.orm.SugarRecord;

public class Config extends SugarRecord {
    int type;
    String data;

    public Config() {
    }

    public Config(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
