package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Stand-in for the NetworkBench APM agent's click tracing. Nothing is recorded.
 */
public class NBSEventTrace {

    public static void onClickEvent(View view) {
    }
}
