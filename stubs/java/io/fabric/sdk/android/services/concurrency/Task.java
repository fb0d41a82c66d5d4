// Stand-in for io.fabric.sdk.android.services.concurrency.Task (Fabric SDK, not served by any
// registry). The tree's kit base (app.kit.Kit) only lists its dependencies as Tasks.
package io.fabric.sdk.android.services.concurrency;

public interface Task {
}
