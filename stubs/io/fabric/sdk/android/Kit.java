/*
 * Remplaçant factice de io.fabric.sdk.android.Kit (Fabric) : la base des modules passés à Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
