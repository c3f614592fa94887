package com.hn.robot.dingtalk.domain;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class FeedCard {
    /**
     * Null until the first addLink.
     */
    private List<FeedLink> links;

    /**
     * The link list is created on first use, as ActionCard does with its buttons.
     */
    public FeedCard addLink(String title, String messageURL, String picURL) {
        if (links == null) {
            links = new ArrayList<>();
        }
        links.add(new FeedLink(title, messageURL, picURL));
        // Returns the card so calls chain, as in feedCard().addLink(..).addLink(..).
        return this;
    }

    @Data
    public static class FeedLink {
        /*单条信息文本*/
        private String title;
        /*点击单条信息后的跳转链接*/
        private String messageURL;
        /*单条信息后面图片的url*/
        private String picURL;

        /**
         * Keys are sent as messageURL and picURL, unlike Link's messageUrl and picUrl; the tests
         * expect each spelling.
         */
        public FeedLink(String title, String messageURL, String picURL) {
            this.title = title;
            this.messageURL = messageURL;
            this.picURL = picURL;
        }
    }
}
