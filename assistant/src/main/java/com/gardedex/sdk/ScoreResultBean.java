/*
 * Builds a questionnaire result for upload: nested setter-only classes hold each answered
 * question's index and its list of inputs, each input a single inputX string, under the
 * questionnaire id.
 */
package com.gardedex.sdk;

import java.util.List;

/**
 * A score given in the NPS dialog, as the JSON result uploaded to the questionnaire app.
 */
public class ScoreResultBean {
    private String questionnaireId;
    private List<QuestionResult> questions;

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public void setQuestions(List<QuestionResult> questions) {
        this.questions = questions;
    }

    public static class QuestionResult {
        /**
         * A plain int, so a result whose index is never set reads as 0.
         */
        private int index;
        private List<QuestionInput> userInput;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setUserInput(List<QuestionInput> userInput) {
            this.userInput = userInput;
        }
    }

    public static class QuestionInput {
        private String inputX;

        public void setInputX(String inputX) {
            this.inputX = inputX;
        }
    }
}
