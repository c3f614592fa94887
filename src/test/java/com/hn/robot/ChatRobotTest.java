/*
 * Drives DingChatRobot and TuLingChatRobot through their public calls against one RobotStub, which
 * is started before all tests and stopped after them, then inspects what the stub accepted. Every
 * DingTalk test records the size of the received list before sending and passes it to
 * lastAccepted. The stub keeps messages for the whole class, so this is how each test checks
 * exactly the one message its own send added. The expected JSON strings fix field names, key order
 * and nesting as the message builders produce them.
 */
package com.hn.robot;

import cn.hutool.json.JSONObject;
import com.hn.config.exception.ConfigException;
import com.hn.robot.dingtalk.DingChatRobot;
import com.hn.robot.dingtalk.domain.ActionCard;
import com.hn.robot.dingtalk.domain.At;
import com.hn.robot.dingtalk.domain.Link;
import com.hn.robot.dingtalk.domain.TextMsg;
import com.hn.robot.exception.ChatRobotException;
import com.hn.robot.tuling.TuLingChatRobot;
import com.hn.robot.tuling.TuLingMsg;
import com.hn.robot.tuling.TuLingResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.RobotStub;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Each job of the library, called as a program calls it, against the stand-in servers in stubs/.
 */
class ChatRobotTest {
    /**
     * The stub maps this token to an empty secret, so it accepts sends to it without timestamp or
     * sign.
     */
    private static final String TOKEN = "plain-token";
    /**
     * The stub maps this token to SECRET, so sends to it must carry a timestamp within an hour and
     * a matching HMAC sign.
     */
    private static final String SIGNED_TOKEN = "signed-token";
    /**
     * The HMAC key the stub uses to check the sign of sends to SIGNED_TOKEN.
     */
    private static final String SECRET = "SEC+/=secret";
    private static RobotStub stub;

    @BeforeAll
    static void start() throws Exception {
        // Map.of rejects null values, so the unsigned robot gets an empty secret. The stub binds
        // ports 443 and 80, so the tests need those ports free and permission to bind them.
        stub = new RobotStub(Map.of(TOKEN, "", SIGNED_TOKEN, SECRET));
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    /** The last message the stand-in accepted, checked to be for the given robot. */
    private static JSONObject lastAccepted(String token, int countBefore) {
        // A rejected send adds nothing to the list, so the count stays unchanged and this
        // assertion fails.
        assertEquals(countBefore + 1, stub.received.size(), "the message was not accepted");
        // With 3 messages accepted earlier, countBefore is 3 and this send's message sits at index
        // 3.
        RobotStub.Message message = stub.received.get(countBefore);
        assertEquals(token, message.token());
        return message.body();
    }

    @Test
    void textMessageArrivesForItsToken() {
        int before = stub.received.size();
        DingChatRobot.create(TOKEN).send("hello msgContent 你好");
        // The whole body is compared as a string, so an extra field or a different key order fails
        // the test.
        assertEquals("{\"msgtype\":\"text\",\"text\":{\"content\":\"hello msgContent 你好\"}}",
                lastAccepted(TOKEN, before).toString());
    }

    @Test
    void signedRobotIsAccepted() {
        int before = stub.received.size();
        // Passing the secret must make the client send a valid timestamp and sign, because the
        // stub rejects anything else for this token.
        DingChatRobot.create(SIGNED_TOKEN, SECRET).send("signed");
        assertEquals("signed", lastAccepted(SIGNED_TOKEN, before).getByPath("text.content"));
    }

    @Test
    void robotFromConfiguration() {
        try {
            // Only the system property is cleared. The ConfigException is therefore expected only
            // when no application.properties on the test class path sets this key.
            System.clearProperty("robot.ding.accessToken");
            ConfigException e = assertThrows(ConfigException.class, DingChatRobot::create);
            assertEquals("钉钉机器人accessToken未配置", e.getMessage());

            // The signed token is used, so the stub accepts the message only if the configured
            // secretKey is also picked up and used for signing.
            System.setProperty("robot.ding.accessToken", SIGNED_TOKEN);
            System.setProperty("robot.ding.secretKey", SECRET);
            int before = stub.received.size();
            DingChatRobot.create().send("configured");
            assertEquals("configured", lastAccepted(SIGNED_TOKEN, before).getByPath("text.content"));
        } finally {
            System.clearProperty("robot.ding.accessToken");
            System.clearProperty("robot.ding.secretKey");
        }
    }

    @Test
    void markdownArrivesAsBuilt() {
        TextMsg msg = new TextMsg();
        // By the expected text, title(2, …) gives "## 本周", quote gives "> 摘要", each ln adds one
        // newline, itemNum numbers items 1 and 2 in call order, and link gives [text](url). No
        // newline follows the last part.
        msg.markdown("周报").title(2, "本周").quote("摘要").ln().bold("完成").ln()
                .itemNum("a").ln().itemNum("b").ln().link("详情", "https://example.com/r");
        int before = stub.received.size();
        DingChatRobot.create(TOKEN).send(msg);
        JSONObject body = lastAccepted(TOKEN, before);
        assertEquals("markdown", body.getStr("msgtype"));
        assertEquals("周报", body.getByPath("markdown.title"));
        assertEquals("## 本周\n> 摘要\n**完成**\n1. a\n2. b\n[详情](https://example.com/r)",
                body.getByPath("markdown.text"));
    }

    @Test
    void actionCardArrivesAsBuilt() {
        TextMsg msg = new TextMsg();
        // By the expected text, title(3, …) gives "### " and image gives "![](url)". The buttons
        // keep the order they were added in.
        ActionCard card = msg.actionCard("新品").title(3, "咖啡厅").ln().image("https://example.com/p.png")
                .addBtn("内容不错", "https://example.com/1").addBtn("不感兴趣", "https://example.com/2");
        // HIDE and VERTICAL are both expected to appear as the number 1 in hideAvatar and
        // btnOrientation.
        card.setHideAvatar(ActionCard.HideAvatar.HIDE);
        card.setBtnOrientation(ActionCard.BtnOrientation.VERTICAL);
        int before = stub.received.size();
        DingChatRobot.create(TOKEN).send(msg);
        assertEquals("{\"title\":\"新品\",\"text\":\"### 咖啡厅\\n![](https://example.com/p.png)\","
                        + "\"hideAvatar\":1,\"btnOrientation\":1,\"btns\":["
                        + "{\"title\":\"内容不错\",\"actionURL\":\"https://example.com/1\"},"
                        + "{\"title\":\"不感兴趣\",\"actionURL\":\"https://example.com/2\"}]}",
                lastAccepted(TOKEN, before).getJSONObject("actionCard").toString());
    }

    @Test
    void linkArrivesWithItsFourFields() {
        TextMsg msg = new TextMsg();
        // msg.link() returns the Link that the message sends, so setting fields afterwards changes
        // what is posted.
        Link link = msg.link();
        link.setTitle("标题");
        link.setText("正文");
        link.setMessageUrl("https://example.com/m");
        link.setPicUrl("https://example.com/p.png");
        int before = stub.received.size();
        DingChatRobot.create(TOKEN).send(msg);
        assertEquals("{\"text\":\"正文\",\"title\":\"标题\",\"messageUrl\":\"https://example.com/m\","
                + "\"picUrl\":\"https://example.com/p.png\"}", lastAccepted(TOKEN, before).getJSONObject("link").toString());
    }

    @Test
    void feedCardArrivesWithBothLinks() {
        TextMsg msg = new TextMsg();
        // addLink returns the same FeedCard, so calls chain and both links arrive in the order
        // added.
        msg.feedCard().addLink("一", "https://example.com/1", "https://example.com/1.png")
                .addLink("二", "https://example.com/2", "https://example.com/2.png");
        int before = stub.received.size();
        DingChatRobot.create(TOKEN).send(msg);
        assertEquals("{\"links\":[{\"title\":\"一\",\"messageURL\":\"https://example.com/1\",\"picURL\":\"https://example.com/1.png\"},"
                        + "{\"title\":\"二\",\"messageURL\":\"https://example.com/2\",\"picURL\":\"https://example.com/2.png\"}]}",
                lastAccepted(TOKEN, before).getJSONObject("feedCard").toString());
    }

    @Test
    void mentionsArriveWithTheMessage() {
        TextMsg msg = new TextMsg();
        msg.text().setContent("请查看");
        At at = new At();
        at.setAtMobiles(new String[]{"15600000001", "18900000002"});
        // The expected JSON carries this flag under the key isAtAll, not atAll.
        at.setAtAll(true);
        msg.setAt(at);
        int before = stub.received.size();
        DingChatRobot.create(TOKEN).send(msg);
        assertEquals("{\"atMobiles\":[\"15600000001\",\"18900000002\"],\"isAtAll\":true}",
                lastAccepted(TOKEN, before).getJSONObject("at").toString());
    }

    @Test
    void tulingTalk() {
        // The stub answers with one text result that repeats the question after a fixed prefix,
        // which is why the exact reply can be asserted.
        List<TuLingResult> results = TuLingChatRobot.talk(new TuLingMsg("api-key", "user-1", "今天天气怎么样"));
        assertEquals(1, results.size());
        assertEquals("text", results.get(0).getResultType());
        assertEquals("你说的是：今天天气怎么样", results.get(0).getValues().get("text"));

        // An empty text makes the stub return intent code 4600. The test expects that to surface
        // as ChatRobotException with the message below.
        ChatRobotException e = assertThrows(ChatRobotException.class,
                () -> TuLingChatRobot.talk(new TuLingMsg("api-key", "user-1", "")));
        assertEquals("图灵机器人异常:输入内容为空", e.getMessage());
    }
}
