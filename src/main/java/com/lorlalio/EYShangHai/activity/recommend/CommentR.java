/*
 * Holds one comment: avatar, name, time text and content. There are no setters, so only a parser
 * can fill the fields.
 */
package com.lorlalio.EYShangHai.activity.recommend;

/**
 * 榜单的一条评论(Gson解析getThemeComment/getRecomDetail的comment)
 */
public class CommentR {

    private String avatar;
    private String name;
    private String timeStr;
    private String content;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getContent() {
        return content;
    }
}
