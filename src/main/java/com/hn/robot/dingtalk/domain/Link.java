/*
 * Holds the four fields of a DingTalk link message; the test expects JSON keys in this declared
 * order.
 */
package com.hn.robot.dingtalk.domain;

import lombok.Data;

@Data
public class Link {
    /*消息内容*/
    private String text;
    /*消息标题*/
    private String title;
    /*点击消息跳转的url*/
    private String messageUrl;
    /*图片url*/
    private String picUrl;
}
