/*
 * Carries the daily points cap and the points earned so far today; PersonalIntegralFragment
 * formats both into the integral_notice text and colours each number with the theme colour.
 */
package com.drabetro.cloud.integral.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

public class CreditStateEntity extends BaseViewDataEntity
{
    private int everyday_credit_limit;
    private int today_credit_earn;

    public int getEveryday_credit_limit()
    {
        return everyday_credit_limit;
    }

    public void setEveryday_credit_limit(int everyday_credit_limit)
    {
        this.everyday_credit_limit = everyday_credit_limit;
    }

    public int getToday_credit_earn()
    {
        return today_credit_earn;
    }

    public void setToday_credit_earn(int today_credit_earn)
    {
        this.today_credit_earn = today_credit_earn;
    }
}
