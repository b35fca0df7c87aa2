/*
 * Mutable holder for one FAQ entry: the title of its group, the question and the answer. The
 * fields are set through setters and read through getters.
 */
package com.lorlalio.EYShangHai.activity.ticket;

/**
 * 常见问题(assets/problem.xml的一个ap)：所属分组标题、问题、回答
 */
public class Problem {
    private String title;
    private String problem;
    private String answer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
