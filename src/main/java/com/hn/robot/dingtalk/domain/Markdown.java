/*
 * Builds a markdown message body: a title plus text assembled by chained methods that append to
 * one StringBuilder in call order. Only title adds a trailing newline; the others rely on ln for
 * line breaks.
 */
package com.hn.robot.dingtalk.domain;

public class Markdown {
    //首屏会话透出的展示内容
    private String title;
    private StringBuilder text;

    public Markdown(String title) {
        this.title = title;
        this.text=new StringBuilder();
    }

    public String getTitle() {
        return title;
    }

    public StringBuilder getText() {
        return text;
    }


    /*************************************构造*****************************************/
    public Markdown title(int level, String title) {
        // Level 0 becomes 1, so a heading has at least one '#'; negative levels are not clamped
        // and write none.
        if(level==0){
            level=1;
        }
        for (int i=0;i<level;i++){
            text.append("#");
        }
        text.append(" ");
        text.append(title);
        // The newline keeps following content off the heading line, e.g. title(2, "Report") then
        // text("ok") gives "## Report\nok".
        ln();
        return this;
    }
    public Markdown text(String content) {
        text.append(content);
        return this;
    }
    public Markdown quote(String content) {
        text.append("> ").append(content);
        return this;
    }
    public Markdown bold(String content) {
        text.append("**").append(content).append("**");
        return this;
    }
    public Markdown italic(String content) {
        text.append("*").append(content).append("*");
        return this;
    }
    public Markdown link(String content,String link) {
        text.append("[").append(content).append("](").append(link).append(")");
        return this;
    }
    public Markdown image(String imgUrl) {
        text.append("![](").append(imgUrl).append(")");
        return this;
    }
    public Markdown item(String content) {
        text.append("-").append(" ").append(content);
        return this;
    }
    public Markdown ln() {
        text.append("\n");
        return this;
    }
  /**
   * Shared by all itemNum calls on this instance and never reset, so separate numbered lists
   * continue from the previous count.
   */
  private int itemNumber=0;
    public Markdown itemNum(String content) {
        itemNumber++;
        text.append(itemNumber).append(".").append(" ").append(content);
        return this;
    }


}
