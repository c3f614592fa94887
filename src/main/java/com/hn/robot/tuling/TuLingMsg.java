/*
 * Builds the JSON request for one Tuling OpenAPI v2 text query. The constructor fills userInfo and
 * perception.inputText, and every nested object is created eagerly, so no part of the request is
 * null.
 */
package com.hn.robot.tuling;

import lombok.Data;

/***
 * 图灵机器人请求参数(OpenAPI v2)，reqType 0 为文本
 */
@Data
public class TuLingMsg {
    private int reqType = 0;
    private Perception perception = new Perception();
    private UserInfo userInfo = new UserInfo();

    public TuLingMsg(String apiKey, String userId, String text) {
        userInfo.setApiKey(apiKey);
        userInfo.setUserId(userId);
        // This relies on Perception creating its InputText up front; without that, this line would
        // throw NullPointerException.
        perception.getInputText().setText(text);
    }

    @Data
    public static class Perception {
        private InputText inputText = new InputText();
    }

    @Data
    public static class InputText {
        private String text;
    }

    @Data
    public static class UserInfo {
        private String apiKey;
        private String userId;
    }
}
