package com.welderix.teleperformance;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: a device gives SoLoader its native-library folder, which Robolectric lacks. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {}

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {}
}
