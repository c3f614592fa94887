/*
 * Carries a configuration error message; the static exception factory only builds the instance, so
 * the caller must throw it.
 */
package com.hn.config.exception;

/**
 * 配置缺失或错误，unchecked like ChatRobotException.
 */
public class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }

    public static ConfigException exception(String message) {
        return new ConfigException(message);
    }
}
