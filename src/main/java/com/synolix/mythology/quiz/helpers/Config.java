/*
 * Loads config.properties from the classpath root on the first getInstance call and serves its
 * values by key afterwards. The lock makes concurrent first calls load it only once.
 */
package com.synolix.mythology.quiz.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from config.properties shipped with the app.
 */
public class Config {
	private static Config instance;
	private final Properties values = new Properties();

	private Config() {
		// A missing file gives a null stream, and load then throws NullPointerException, which
		// this catch doesn't cover.
		try (InputStream in = Config.class.getResourceAsStream("/config.properties")) {
			values.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("config.properties unreadable", e);
		}
	}

	public static synchronized Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	/**
	 * Null for a key the file lacks.
	 */
	public String getValue(String key) {
		return values.getProperty(key);
	}
}
