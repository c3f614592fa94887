/*
 * Sends a chat message to the Tuling service and turns its reply into result objects. The message
 * is serialized to JSON and posted, the reply's intent code is looked up in TuLingErrorMsgEnum,
 * and any code listed there aborts with ChatRobotException.
 */
package com.hn.robot.tuling;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.hn.robot.exception.ChatRobotException;

import java.util.List;

/***
 * 图灵机器人调用接口
 */
public class TuLingChatRobot {

    private static final Log log = LogFactory.get();
    private static final  String URL  = "http://openapi.tuling123.com/openapi/api/v2";


    public static List<TuLingResult> talk(TuLingMsg tuLingMsg){
        String result = HttpUtil.post(URL, JSONUtil.toJsonStr(tuLingMsg));
        JSONObject jsonObject = JSONUtil.parseObj(result);
        Integer code = jsonObject.getJSONObject("intent").getInt("code");
        // A code that is not in the table gives null, which the blank check below lets through so
        // the results array is read.
        String errMsg = TuLingErrorMsgEnum.findMsgByCode(code);
        log.info("图灵机器人返回code: {}",code);
        if(StrUtil.isNotBlank(errMsg)){
            log.error("图灵机器人异常:{}",errMsg);
            throw new ChatRobotException("图灵机器人异常:"+errMsg);
        }
        JSONArray results = jsonObject.getJSONArray("results");
        return JSONUtil.toList(results,TuLingResult.class);
    }





}
