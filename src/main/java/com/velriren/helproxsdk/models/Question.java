/*
 * Holds one question with its title in Arabic and English, its type, whether an answer is
 * required, and, for choice questions, the answer options in each language.
 */
package com.velriren.helproxsdk.models;

/**
 * A question of the form shown before a new conversation. type is "mcq" (answered from the
 * answers arrays) or "txt" (free text).
 */
public class Question {

    private String arTitle;
    private String enTitle;
    private String type;
    private boolean obligatory;
    /**
     * Neither constructor sets the option lists, so they stay null until the setters run, even for
     * an "mcq" question.
     */
    private String[] arAnswers;
    private String[] enAnswers;

    public Question() {
    }

    public Question(String arTitle, String enTitle, String type, boolean obligatory) {
        this.arTitle = arTitle;
        this.enTitle = enTitle;
        this.type = type;
        this.obligatory = obligatory;
    }

    public String getArTitle() {
        return arTitle;
    }

    public void setArTitle(String arTitle) {
        this.arTitle = arTitle;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isObligatory() {
        return obligatory;
    }

    public void setObligatory(boolean obligatory) {
        this.obligatory = obligatory;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this question.
     */
    public String[] getArAnswers() {
        return arAnswers;
    }

    public void setArAnswers(String[] arAnswers) {
        this.arAnswers = arAnswers;
    }

    public String[] getEnAnswers() {
        return enAnswers;
    }

    public void setEnAnswers(String[] enAnswers) {
        this.enAnswers = enAnswers;
    }
}
