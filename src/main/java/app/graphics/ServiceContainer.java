/*
 * Holds the app's providers, a context holder and an indexed factory in public fields set from
 * outside. Closing it closes only the cache: cacheProvider must be set and yield a
 * DatabaseCacheStore, or close throws.
 */
package app.graphics;

import java.io.Closeable;

import factory.IndexedFactory;
import inject.ContextHolder;
import provider.InstanceProvider;
import store.CacheStore;
import store.DatabaseCacheStore;

public final class ServiceContainer implements Closeable, AutoCloseable {
    public InstanceProvider configProvider;
    public ContextHolder contextHolder;
    public InstanceProvider databaseProvider;
    public IndexedFactory daoFactory;
    public InstanceProvider cacheProvider;
    public InstanceProvider graphProvider;

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        ((DatabaseCacheStore) ((CacheStore) this.cacheProvider.get())).close();
    }
}
