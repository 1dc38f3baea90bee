/*
 * Holds one question with its id, text, order, type id and a flag, each bound to a JSON key and
 * storable through SugarRecord in the local Sugar ORM database.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class Question extends SugarRecord {

    @Expose
    @SerializedName("QuestionId")
    int questionId;
    @Expose
    @SerializedName("Content")
    String content;
    /**
     * The JSON key Order lands in the field value, which is exposed as getOrder and setOrder;
     * being a String, it sorts as text, so "10" comes before "2".
     */
    @Expose
    @SerializedName("Order")
    String value;
    @Expose
    @SerializedName("QuestionTypeId")
    int questionTypeId;
    /**
     * The setter is setDescription, without the field's "is" prefix, and a missing key leaves the
     * flag false.
     */
    @Expose
    @SerializedName("IsDescription")
    boolean isDescription;

    public int getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public String getOrder() {
        return value;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public boolean isDescription() {
        return isDescription;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrder(String value) {
        this.value = value;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setDescription(boolean description) {
        isDescription = description;
    }

}
