/*
 * Keeps one lazily created instance that can hold a single StepDataReceiverListener.
 */
package me.garsavio.pedometerservice;

public class StepController {

    private static StepController instance;
    private StepDataReceiverListener listener;

    private StepController() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static StepController getInstance() {
        if (instance == null) {
            instance = new StepController();
        }
        return instance;
    }

    private void setListener(StepDataReceiverListener l) {
        listener = l;
    }

    private static void reset() {
    }

}
