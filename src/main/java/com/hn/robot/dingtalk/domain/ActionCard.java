/*
 * Holds an action card message body: a title, markdown text, avatar and button-orientation flags,
 * and a list of buttons. The text is built by chained methods that each append to one
 * StringBuilder in call order and return this. No separator is added between pieces except through
 * ln, so callers insert line breaks themselves. The two enums are converted to their int codes
 * when set, and buttons are held as inner Btn objects.
 */
package com.hn.robot.dingtalk.domain;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

public  class ActionCard {
    /**
     * {"actionCard":
     * {
     * "title":"乔布斯 20 年前想打造一间苹果咖啡厅，而它正是 Apple Store 的前身",
     * "text":"![screenshot](https://img.alicdn.com/tfs/TB1ut3xxbsrBKNjSZFpXXcXhFXa-846-786.png)\n
     * ### 乔布斯 20 年前想打造的苹果咖啡厅\n Apple Store 的设计正从原来满满的科技感走向生活化，而其生活化的走向其实可以追溯到
     * 20 年前苹果一个建立咖啡馆的计划",
     * "hideAvatar": "0",
     * "btnOrientation": "0",
     * "btns": [
     * {
     * "title": "内容不错",
     * "actionURL": "https://www.dingtalk.com/"
     * },
     * {
     * "title": "不感兴趣",
     * "actionURL": "https://www.dingtalk.com/"
     * }
     * ]
     * }, "msgtype": "actionCard" }
     */
    ////首屏会话透出的展示内容
    private String title;
    /**
     * Created empty in the constructor; getText returns this live builder, so outside appends also
     * change the message.
     */
    private StringBuilder text;
    //隐藏头像
    private Integer hideAvatar;
    //按钮排列
    private Integer btnOrientation;
    //按钮
    private List<Btn> btns;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public StringBuilder getText() {
        return text;
    }

    public Integer getHideAvatar() {
        return hideAvatar;
    }

    /**
     * Stores the enum's int code (SHOW 0, HIDE 1); a null argument throws a NullPointerException.
     */
    public void setHideAvatar(HideAvatar hideAvatar) {
        this.hideAvatar = hideAvatar.type;
    }

    public Integer getBtnOrientation() {
        return btnOrientation;
    }

    /**
     * Stores 0 for HORIZONTAL or 1 for VERTICAL.
     */
    public void setBtnOrientation(BtnOrientation btnOrientation) {
        this.btnOrientation = btnOrientation.type;
    }

    public List<Btn> getBtns() {
        return btns;
    }

    public ActionCard(String title) {
        this.text = new StringBuilder();
        this.title = title;
    }

    public ActionCard addBtn(String title, String actionURL) {
        // The list is created on the first addBtn, so getBtns returns null until a button is
        // added; duplicates are kept in insertion order.
        if (btns == null) {
            btns = new ArrayList<>();
        }
        btns.add(new Btn(title, actionURL));
        return this;
    }


    /*************************************
     * 文本构造*****************************************
     */
    public ActionCard title(int level, String title) {
        // Writes one '#' per level, e.g. level 2 and "News" give "## News". Level 0 or negative
        // writes no '#', and unlike Markdown.title there is no clamp and no trailing newline.
        for (int i = 0; i < level; i++) {
            text.append("#");
        }
        text.append(" ");
        text.append(title);
        return this;
    }

    /**
     * The "> " prefix marks a quote only if the text is at the start of a line, so call ln first
     * when needed.
     */
    public ActionCard quote(String content) {
        text.append("> ").append(content);
        return this;
    }

    public ActionCard bold(String content) {
        text.append("**").append(content).append("**");
        return this;
    }

    public ActionCard italic(String content) {
        text.append("*").append(content).append("*");
        return this;
    }

    public ActionCard link(String content, String link) {
        text.append("[").append(content).append("](").append(link).append(")");
        return this;
    }

    public ActionCard image(String imgUrl) {
        text.append("![](").append(imgUrl).append(")");
        return this;
    }

    public ActionCard item(String content) {
        text.append("-").append(" ").append(content);
        return this;
    }

    /**
     * Counts itemNum calls for the whole instance and is never reset, so a second list continues
     * numbering: after "1. a" and "2. b", the next item is "3. c".
     */
    private int itemNumber = 0;

    public ActionCard itemNum(String content) {
        itemNumber++;
        text.append(itemNumber).append(".").append(" ").append(content);
        return this;
    }

    /**
     * The only method here that inserts a line break.
     */
    public ActionCard ln() {
        text.append("\n");
        return this;
    }

    /**
     * 隐藏头像类型
     */
    public enum HideAvatar {
        SHOW(0),
        HIDE(1);
        private int type;

        HideAvatar(int type) {
            this.type = type;
        }
    }

    public enum BtnOrientation {
        HORIZONTAL(0),
        VERTICAL(1);
        private int type;

        BtnOrientation(int type) {
            this.type = type;
        }
    }


    /**
     * A non-static inner class, so each Btn holds a reference to its ActionCard; addBtn is where
     * buttons are created.
     */
    @Data
    public class Btn {
        /*按钮标题*/
        private String title;
        /*跳转url*/
        private String actionURL;

        public Btn(String title, String actionURL) {
            this.title = title;
            this.actionURL = actionURL;
        }
    }

}
