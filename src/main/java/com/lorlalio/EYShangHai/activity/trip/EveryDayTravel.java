/*
 * Holds one day of a trip: its day number, the TravelBean timeline items for that day, and two UI
 * flags for selection and expansion. It is Serializable so lists of days can be passed in Bundles,
 * as OtherTrafficActivity does with allDayTravel, and Cloneable so a day can be copied.
 */
package com.lorlalio.EYShangHai.activity.trip;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: EveryDayTravel
 * @Description: 每天的行程
 */
public class EveryDayTravel implements Serializable,Cloneable{

    public boolean isCheck;//是否选中
    public boolean isExpanded;//是否展开
    public int day;//第几天
    public List<TravelBean> dayTravel;//每天的多种时间线Item

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public EveryDayTravel(){};

    public EveryDayTravel(int day, List<TravelBean> dayTravel) {
        this.day = day;
        this.dayTravel = dayTravel;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public List<TravelBean> getDayTravel() {
        return dayTravel;
    }

    public void setDayTravel(List<TravelBean> dayTravel) {
        this.dayTravel = dayTravel;
    }


    //克隆方法
    @Override
    public Object clone() {
        // Object.clone copies fields shallowly, so the copy shares the same dayTravel list with
        // the original; because the class implements Cloneable, the catch is not reached in
        // practice.
        EveryDayTravel everyDayTravel=null;
        try {
            everyDayTravel=(EveryDayTravel)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return everyDayTravel;
    }
}
