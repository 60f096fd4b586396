/*
 * Holds one ConfigSource shared by all callers, created at class initialization.
 */
package app.graphics;

import settings.ConfigSource;

public abstract class SharedConfig {

    public static final ConfigSource defaultConfig = new ConfigSource();
}
