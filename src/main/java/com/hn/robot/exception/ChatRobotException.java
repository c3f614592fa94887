/*
 * Unchecked exception for robot failures such as signing errors; the static exception factory
 * builds one without throwing it.
 */
package com.hn.robot.exception;

public class ChatRobotException extends RuntimeException {
    public ChatRobotException() {
        super();
    }

    public ChatRobotException(String message) {
        super(message);
    }

    public ChatRobotException(String message, Throwable cause) {
        super(message,cause);
    }
    public static ChatRobotException exception(String message) {
        return new ChatRobotException(message);
    }

}
