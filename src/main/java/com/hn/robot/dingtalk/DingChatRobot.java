/*
 * Posts messages to a chat robot webhook whose address is fixed when the instance is built. The
 * access token and optional secret are either passed to a factory method or read from
 * configuration under robot.ding. They are written once into the url field, and when a secret is
 * present a timestamp and an HMAC-SHA256 signature are appended at that moment. send serializes a
 * TextMsg to JSON, posts it to that url and logs the reply.
 */
package com.hn.robot.dingtalk;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.hn.config.HnConfigUtils;
import com.hn.config.exception.ConfigException;
import com.hn.robot.dingtalk.domain.Text;
import com.hn.robot.dingtalk.domain.TextMsg;
import com.hn.robot.exception.ChatRobotException;
import com.hn.utils.AssertUtils;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Title: 机器人消息推送
 */
public class DingChatRobot {
    private static final Log log = LogFactory.get();
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * Holds the {accessToken} placeholder until setUrl replaces it; after construction it is the
     * final address used by every send on this instance.
     */
    private  String url = "https://oapi.dingtalk.com/robot/send?access_token={accessToken}";

    private String accessToken;
    private String secretKey;
    private static final String CONFIG_KEY="robot.ding";

    public static DingChatRobot create(){
        return new DingChatRobot();
    }

    public static DingChatRobot create(String accessToken){
        // Passes a null secret, so setUrl leaves the address unsigned; a null accessToken makes
        // String.replace throw a NullPointerException.
        return new DingChatRobot(accessToken,null);
    }
    public static DingChatRobot create(String accessToken, String secretKey){
        return new DingChatRobot(accessToken,secretKey);
    }




    private DingChatRobot(String accessToken, String secretKey) {
        this.accessToken=accessToken;
        this.secretKey=secretKey;
        setUrl(this.accessToken,this.secretKey);
    }
    private DingChatRobot() {
        // getParam must run before setUrl because it fills the fields that setUrl reads.
        getParam();
        setUrl(accessToken,secretKey);
    }

    /**
     * 拼接推送地址，配置了secretKey时追加时间戳和签名
     **/
    private void setUrl(String accessToken, String secretKey) {
        // The url field is per instance and is rewritten once here, so the placeholder is gone
        // afterwards and setUrl must run only once per instance.
        url=url.replace("{accessToken}",accessToken);
        // A null or blank secret skips signing entirely.
        if(StrUtil.isNotBlank(secretKey)){
            //加签名
            Long timestamp = System.currentTimeMillis();
            // The signed string is the millisecond timestamp, a newline, then the secret, e.g.
            // 1700000000000 then \n then the secret. The same timestamp goes into the query
            // string, and since it is taken once here, every later send reuses this timestamp and
            // sign.
            String stringToSign = timestamp + "\n" + secretKey;
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secretKey.getBytes(CHARSET_NAME), "HmacSHA256"));
                byte[] signData = mac.doFinal(stringToSign.getBytes(CHARSET_NAME));
                // Base64 output can contain +, / and =, so it is URL-encoded before it is placed
                // in the query string.
                String sign = URLEncoder.encode(Base64.encode(signData), CHARSET_NAME);
                url= url+"&timestamp="+timestamp+"&sign="+sign;
            } catch (Exception e) {
                // Any failure from Mac setup or encoding is logged and rethrown as an unchecked
                // ChatRobotException.
                log.error("钉钉机器人加签失败");
                throw new ChatRobotException("钉钉机器人加签失败:",e);
            }
        }
    }

    /**
     * 简单文本消息
     **/
    public void send(String msgContent){
        TextMsg textMsg=new TextMsg();
        Text text = textMsg.text();
        text.setContent(msgContent);
        send(textMsg);

    }
    public  void send(TextMsg textMsg) {
        // The response body is only logged; no status or error code in it is inspected.
        String result = HttpUtil.post(url, textMsg.toJsonStr());
        log.info("钉钉机器人推送返回结果:{}", result);
    }


    private void getParam() {
        // A missing accessToken is passed to AssertUtils.notNull together with the ConfigException
        // built here.
        String accessToken = AssertUtils.notNull(HnConfigUtils.getConfig(CONFIG_KEY+".accessToken"),
                ConfigException.exception("钉钉机器人accessToken未配置"));

        String secretKey = HnConfigUtils.getConfig(CONFIG_KEY+".secretKey");
        // A blank configured secret leaves secretKey null, so this instance sends unsigned.
        if(StrUtil.isNotBlank(secretKey)){
            this.secretKey=secretKey;
        }
        this.accessToken=accessToken;

    }

}
