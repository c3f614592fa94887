/*
 * One entry of a Tuling reply; a text result keeps its answer in values under the key text.
 */
package com.hn.robot.tuling;

import lombok.Data;

import java.util.Map;

/***
 * 图灵机器人返回的一条结果
 */
@Data
public class TuLingResult {
    private Integer groupType;
    private String resultType;
    /*结果内容，如 {"text":"..."}*/
    private Map<String, Object> values;
}
