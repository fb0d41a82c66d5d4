// Stand-in for io.fabric.sdk.android.services.common.IdManager (Fabric SDK, not served by any
// registry). The tree's kit base (app.kit.Kit) only holds a reference to one.
package io.fabric.sdk.android.services.common;

public class IdManager {
}
