/*
 * Holds a user id, password and time value in public fields that the constructor sets.
 */
package com.lorlalio.EYShangHai.activity.personal;

public class RemPwdInfo {
    public String userId;
    public String pwd;
    public long time;

    public RemPwdInfo(String userId, String pwd, long time) {
        this.userId = userId;
        this.pwd = pwd;
        this.time = time;
    }

}
