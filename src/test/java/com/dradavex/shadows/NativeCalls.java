package com.dradavex.shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's native side as the tests and the example see it: each call that reaches it, in
 * order, with its arguments. Each call is printed too.
 */
public final class NativeCalls {
    public static final List<String> calls = new ArrayList<String>();

    private NativeCalls() {
    }

    static void record(String call) {
        calls.add(call);
        System.out.println("  native " + call);
    }
}
