/*
 * Holds a fixed four-thread executor and builds Handlers for a given Looper. On API 28 and later
 * createHandler uses HandlerFactory.createAsync; earlier it reaches the platform's Looper,
 * Callback, boolean constructor reflectively, passing true as the asynchronous flag.
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import compat.HandlerFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import permission.PermissionRequester;

import threads.PoolThreadFactory;

public final class ThreadHelper extends PermissionRequester {

    public final Object lock = new Object();
    /**
     * Four threads made by PoolThreadFactory, created together with this object.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new PoolThreadFactory(1));
    public volatile Handler handler;

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return HandlerFactory.createAsync(looper);
        }
        // Use the (Looper, Callback, boolean) constructor reflectively, else fall back to a plain Handler
        try {
            Class[] parameterTypes = {Looper.class, Handler.Callback.class, Boolean.TYPE};
            return (Handler) Handler.class.getDeclaredConstructor(parameterTypes).newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            return new Handler(looper);
        }
    }
}
