/*
 * Lazily creates one process-wide AppRegistry with double-checked locking; it owns a ThreadHelper
 * and shares a static DefaultsHolder.
 */
package app.core;

import permission.PermissionRequester;

import shared.DefaultsHolder;

public final class AppRegistry extends PermissionRequester {

    public static final DefaultsHolder sharedDefaults = new DefaultsHolder(1);
    /**
     * volatile so a thread that sees a non-null instance also sees it fully constructed.
     */
    public static volatile AppRegistry instance;
    public final ThreadHelper threadHelper = new ThreadHelper();

    public static AppRegistry getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppRegistry.class) {
            if (instance == null) {
                instance = new AppRegistry();
            }
        }
        return instance;
    }
}
