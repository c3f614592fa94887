import com.hn.robot.dingtalk.DingChatRobot;
import com.hn.robot.dingtalk.domain.TextMsg;
import com.hn.robot.tuling.TuLingChatRobot;
import com.hn.robot.tuling.TuLingMsg;
import com.hn.robot.tuling.TuLingResult;

/**
 * Sends a text message and a markdown message to DingTalk robots and asks the Tuling robot one
 * question. Run it as the README says, against the stand-ins in stubs/.
 */
public class RobotExample {
    public static void main(String[] args) {
        // Posts to the robot with this access token; a plain String is sent as a text message.
        DingChatRobot.create("TOKEN").send("hn-robot 上线了");

        // Token and secret come from example/application.properties on the class path.
        TextMsg msg = new TextMsg();
        msg.markdown("日报").title(2, "今日进度").bold("已完成").ln()
                .itemNum("接入钉钉机器人").ln().itemNum("接入图灵机器人");
        // With no arguments, create throws ConfigException when robot.ding.accessToken is set
        // nowhere.
        DingChatRobot.create().send(msg);

        // One question may give several results; a text result holds its reply under the values
        // key text.
        for (TuLingResult result : TuLingChatRobot.talk(new TuLingMsg("API_KEY", "user1", "今天天气怎么样"))) {
            System.out.println("图灵机器人: " + result.getValues().get("text"));
        }
    }
}
