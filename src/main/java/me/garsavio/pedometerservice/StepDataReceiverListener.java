/*
 * No-argument callback signalling that step data was received; StepController can hold one.
 */
package me.garsavio.pedometerservice;

public interface StepDataReceiverListener {
    void onStepsReceived();
}
