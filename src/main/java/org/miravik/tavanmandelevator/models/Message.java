/*
 * A stored message with its date-time text, title and body as a Sugar row, which MessagesActivity
 * lists. Sugar builds rows it reads through the empty constructor.
 */
package org.miravik.tavanmandelevator.models;

import com.orm.SugarRecord;

public class Message extends SugarRecord {
    String dateTime;
    String title;
    String body;

    public Message() {
    }

    public Message(String dateTime, String title, String body) {
        this.dateTime = dateTime;
        this.title = title;
        this.body = body;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
