/*
 * One answer to a question, keyed by questionId, with content, description and correct and
 * incorrect flags from JSON, plus an itemChecked flag that has no JSON name.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerModel {
    @Expose
    @SerializedName("QuestionId")
    int questionId;
    @Expose
    @SerializedName("Content")
    String content;
    Boolean itemChecked;
    @Expose
    @SerializedName("Description")
    String description;
    @Expose
    @SerializedName("Correct")
    Boolean correct;
    @Expose
    @SerializedName("Incorrect")
    Boolean incorrect;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean isItemChecked() {
        return itemChecked;
    }

    public void setItemChecked(Boolean itemChecked) {
        this.itemChecked = itemChecked;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean isCorrect() {
        return correct;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    public Boolean getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(Boolean incorrect) {
        this.incorrect = incorrect;
    }
}
