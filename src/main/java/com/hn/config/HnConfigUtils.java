/*
 * Reads settings by key from JVM system properties and from an application.properties file on the
 * class path. The file is read once, as UTF-8, when the class is initialised.
 */
package com.hn.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 配置读取：JVM系统属性优先，其次为类路径上的application.properties
 */
public class HnConfigUtils {
    private static final String CONFIG_FILE = "application.properties";
    private static final Properties PROPERTIES = load();

    /**
     * Returns null when neither a system property nor the file has the key.
     */
    public static String getConfig(String key) {
        // The file's value is only the default passed to getProperty, so a system property set at
        // any time wins, even after the file was read.
        return System.getProperty(key, PROPERTIES.getProperty(key));
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = HnConfigUtils.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            // If there is no such file, the properties stay empty and every lookup falls back to
            // system properties alone.
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // Because this runs during static initialisation, the JVM wraps this exception in
            // ExceptionInInitializerError at the first use of the class.
            throw new IllegalStateException("读取" + CONFIG_FILE + "失败", e);
        }
        return properties;
    }
}
