package com.hn.robot.dingtalk.domain;

import cn.hutool.json.JSONUtil;

public class TextMsg {
    /* "at": {
     "atMobiles":[
     "156xxxx8827",
     "189xxxx8325"
     ],
     "atDingtalkIds":[
     "manager123",
     "manager456"
     ],
     "isAtAll": false
     }
     }
     */
    //消息类型
    private String msgtype;
    private At at;
    private Object msgContent;

    public At getAt() {
        return at;
    }

    public TextMsg setAt(At at) {
        this.at = at;
        return this;
    }

    public String getMsgtype() {
        return msgtype;
    }



    public Object getMsgContent() {
        return msgContent;
    }

    /**
     * Each builder sets msgtype and replaces msgContent, so only the last one called is sent.
     */
    public Text text(){
        this.msgtype="text";
        Text text=new Text();
        this.msgContent=text;
        return text;
    }
    public Link link(){
        this.msgtype="link";
        Link link=new Link();
        this.msgContent=link;
        return link;
    }
    public Markdown markdown(String title){
        this.msgtype="markdown";
        Markdown markdown=new Markdown(title);
        this.msgContent=markdown;
        return markdown;
    }
    public FeedCard feedCard(){
        this.msgtype="feedCard";
        FeedCard feedCard=new FeedCard();
        this.msgContent=feedCard;
        return feedCard;
    }

    public ActionCard actionCard(String title) {
        this.msgtype="actionCard";
        ActionCard actionCard= new ActionCard(title);
        this.msgContent=actionCard;
        return actionCard;
    }

    /**
     * The "msgContent" key in the JSON is renamed to the msgtype value, for example "markdown".
     * Text that contains that word is left as it is. If no builder was called, msgtype is null
     * and the replace throws.
     */
    public String toJsonStr() {
        String jsonStr = JSONUtil.toJsonStr(this);
        jsonStr= jsonStr.replace("\"msgContent\":", "\"" + msgtype.concat("\":"));
        return jsonStr;
    }
}
