/*
 * Data holder pairing a question id string with a list of option ids as integers, the same type as
 * KnowledgeAnswerItem's answerid. The list is stored and returned as given.
 */
package com.drabetro.cloud.study.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

/**
 * One question's answer as commitTestAnswer sends it: the question and the chosen option ids.
 */
public class CommitAnswer extends BaseViewDataEntity
{
    private String questionid;
    private List<Integer> answerlist;

    public String getQuestionid()
    {
        return questionid;
    }

    public void setQuestionid(String questionid)
    {
        this.questionid = questionid;
    }

    public List<Integer> getAnswerlist()
    {
        return answerlist;
    }

    public void setAnswerlist(List<Integer> answerlist)
    {
        this.answerlist = answerlist;
    }
}
