/*
 * Holds one quiz question: its id, task id, title, type, answer options, and the ids of the
 * correct and the submitted answers. The question fragment receives it in its arguments and treats
 * type 1 as single choice and any other value as multiple choice. It turns the two id lists into
 * option letters by matching them against the answer ids in answerlist, in list order.
 */
package com.drabetro.cloud.study.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

public class KnowledgeQuestionItem extends BaseViewDataEntity
{
    private String questionid;
    private String taskid;
    private String title;
    private int type;  // 题目类型：1单选，其余多选
    /**
     * The order of this list fixes each option's letter label: the first is A, the second B, and
     * so on.
     */
    private List<KnowledgeAnswerItem> answerlist;
    /**
     * These are answer ids, not positions; their letters are found by matching them against the
     * ids in answerlist.
     */
    private List<Integer> rightanswerlist; // 正确答案列表
    private List<Integer> commitanswerlist; // 用户提交答案列表

    public String getQuestionid()
    {
        return questionid;
    }

    public void setQuestionid(String questionid)
    {
        this.questionid = questionid;
    }

    public String getTaskid()
    {
        return taskid;
    }

    public void setTaskid(String taskid)
    {
        this.taskid = taskid;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public List<KnowledgeAnswerItem> getAnswerlist()
    {
        return answerlist;
    }

    public void setAnswerlist(List<KnowledgeAnswerItem> answerlist)
    {
        this.answerlist = answerlist;
    }

    public List<Integer> getRightanswerlist()
    {
        return rightanswerlist;
    }

    public void setRightanswerlist(List<Integer> rightanswerlist)
    {
        this.rightanswerlist = rightanswerlist;
    }

    public List<Integer> getCommitanswerlist()
    {
        return commitanswerlist;
    }

    public void setCommitanswerlist(List<Integer> commitanswerlist)
    {
        this.commitanswerlist = commitanswerlist;
    }
}
