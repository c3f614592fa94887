/*
 * Holds a plain text message's content, sent as text.content in the JSON.
 */
package com.hn.robot.dingtalk.domain;

import lombok.Data;

@Data
public class Text {
    /*消息内容*/
    private String content;
}
