package com.dradavex.shadows;

import com.dradavex.platform.ActivityEvents;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's native Back handler. */
@Implements(ActivityEvents.class)
public class ShadowActivityEvents {
    /** What the game answers: true consumes the key. */
    public static boolean backConsumed;

    @Implementation
    protected static boolean onBackPressedEvent() {
        NativeCalls.record("onBackPressedEvent() -> " + backConsumed);
        return backConsumed;
    }
}
