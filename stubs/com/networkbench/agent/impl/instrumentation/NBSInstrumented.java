package com.networkbench.agent.impl.instrumentation;

/**
 * Stand-in for the NetworkBench APM agent's marker annotation on instrumented classes.
 */
public @interface NBSInstrumented {
}
