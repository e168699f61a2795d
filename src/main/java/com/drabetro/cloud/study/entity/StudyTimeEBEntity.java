/*
 * Groups a menu id, a study time and a position, set either through the three-argument constructor
 * or through the setters. Nothing here checks or derives a value; with the empty constructor all
 * three ints start at 0.
 */
package com.drabetro.cloud.study.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

public class StudyTimeEBEntity extends BaseDataEntity
{
    private int menuid;
    private int studyTime;
    private int position;

    public StudyTimeEBEntity(){}

    public StudyTimeEBEntity(int menuid, int studyTime, int position)
    {
        this.menuid = menuid;
        this.studyTime = studyTime;
        this.position = position;
    }

    public int getStudyTime()
    {
        return studyTime;
    }

    public void setStudyTime(int studyTime)
    {
        this.studyTime = studyTime;
    }

    public int getMenuid()
    {
        return menuid;
    }

    public void setMenuid(int menuid)
    {
        this.menuid = menuid;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
}
