/*
 * One question and its answer, filled by Gson from the Question and Answer JSON fields; there are
 * no setters, so it is read-only.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

public class FAQ {

    @SerializedName("Question")
    private String Question;

    @SerializedName("Answer")
    private String Answer;

    public String getQuestion() {
        return Question;
    }

    public String getAnswer() {
        return Answer;
    }
}
