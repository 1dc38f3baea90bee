/*
 * Wraps the Questions array of a JSON object; the list is null when that key is missing.
 */
package org.miravik.tavanmandelevator.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionType {
    @Expose
    @SerializedName("Questions")
    List<Question> questions;

    public List<Question> getQuestions() {
        return questions;
    }
}
