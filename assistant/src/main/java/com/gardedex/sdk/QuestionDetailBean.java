package com.gardedex.sdk;

import java.util.List;

/**
 * One question of a questionnaire: its title, its answers (for a score question, one per score) and the
 * words for the lowest and highest score.
 */
public class QuestionDetailBean {
    private String title;
    private List<Object> answers;
    private ScoreDesc scoreDesc;

    public String getTitle() {
        return title;
    }

    public List<Object> getAnswers() {
        return answers;
    }

    public ScoreDesc getScoreDesc() {
        return scoreDesc;
    }

    public static class ScoreDesc {
        private String maxDesc;
        private String minDesc;

        public String getMaxDesc() {
            return maxDesc;
        }

        public String getMinDesc() {
            return minDesc;
        }
    }
}
