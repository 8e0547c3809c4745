package me.garsavio.shealth;

/**
 * Told once whether connecting to S Health, with the step_count permissions, succeeded.
 */
public interface DataConnectionListener {
    void onResult(boolean isSuccess);
}
