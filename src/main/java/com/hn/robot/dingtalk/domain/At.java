/*
 * Recipients to mention: phone numbers, or everyone via the flag.
 */
package com.hn.robot.dingtalk.domain;

import lombok.Data;

@Data
public class At {
    /*被@人的手机号*/
    private String[] atMobiles;
    /*是否@所有人*/
    private boolean isAtAll;
}
