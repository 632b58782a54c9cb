// Stand-in for Fabric (io.fabric.sdk.android): with() only records that it started and with
// which kits, for tests to read.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric instance;

    private final List<Object> kits;

    private Fabric(List<Object> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric(Collections.unmodifiableList(Arrays.asList(kits)));
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /** The started instance, or null before with(). */
    public static synchronized Fabric getInstance() {
        return instance;
    }

    public List<Object> getKits() {
        return kits;
    }
}
