package com.networkbench.agent.impl.instrumentation;

/**
 * Stand-in for the NetworkBench APM agent's trace unit, a type the instrumented classes hold.
 */
public class NBSTraceUnit {
}
