/*
 * Two-phase cache callback: prepare, told whether caches were rebuilt, then apply.
 */
package app.core;

public interface CacheListener {
    void prepare(boolean rebuilt);

    void apply();
}
