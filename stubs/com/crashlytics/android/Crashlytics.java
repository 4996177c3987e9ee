/*
 * Remplaçant factice de com.crashlytics.android.Crashlytics : un module Fabric qui ne fait rien,
 * les rapports de plantage ne sont pas envoyés.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
