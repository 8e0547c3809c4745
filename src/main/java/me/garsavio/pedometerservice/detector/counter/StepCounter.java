/*
 * Turns raw three-axis accelerometer samples into step callbacks and reports idle and active
 * changes. processEvent filters each sample into a magnitude, and ExtremaTracker turns that into
 * turning points. Turning points that pass the thresholds are stored in a ring of 100 Peak slots,
 * and each new upward peak makes scanPeaks pair neighbouring entries and pass upward peaks to
 * countSteps. countSteps needs four close steps before it reports any. A separate count of
 * stationary samples drives onIdle and onActive, and init must run before any sample because it
 * creates the filter and the Peak objects.
 */
package me.garsavio.pedometerservice.detector.counter;

import android.content.Context;
import android.hardware.SensorEvent;

import me.garsavio.pedometerservice.logging.ConfigGuard;
import me.garsavio.pedometerservice.sensor.detector.counter.algorithm.AccelerationFilter;
import me.garsavio.pedometerservice.sensor.detector.counter.algorithm.ExtremaTracker;
import me.garsavio.pedometerservice.sensor.detector.counter.algorithm.ExtremaTracker.Extremum;
import me.garsavio.pedometerservice.sensor.detector.counter.algorithm.Peak;
import me.garsavio.pedometerservice.sensor.detector.counter.algorithm.Peak.Direction;
import me.garsavio.pedometerservice.sensor.detector.counter.algorithm.StepThresholds;

/**
 * Counts steps from accelerometer samples by tracking peaks and valleys of the
 * filtered magnitude, and reports when the device becomes idle or active again.
 */
public class StepCounter {
    private static final int PEAK_HISTORY_SIZE = 100;
    private final Context appContext;
    private final long idleWindowMs = 20000;
    
    private int sampleCount = 0;
    private long windowStartMs = 0;
    
    /**
     * Zero means unset; it is set only once after init, so deltaMs is the time since the first
     * sample, not since the previous one.
     */
    private long lastTimestampMs;
    
    private float valley = 0.0F;
    private float lastPeak = 0.0F;
    
    private int lastPeakIndex;
    private int lastScanIndex;
    private long lastSampleTimeMs;
    private long peakIntervalMs;
    private StepState state;
    private boolean walking = false;
    private int stepBuffer = 0;
    private long lastStepTimestamp;
    private int pendingSteps;
    private int stepCount;
    private boolean idle;
    
    private final StepListener listener;
    private AccelerationFilter filter;
    private final Peak[] peaks = new Peak[PEAK_HISTORY_SIZE];
    private final ExtremaTracker extremaTracker = new ExtremaTracker();
    
    public StepCounter(Context context, StepListener listener) {
        appContext = context.getApplicationContext();
        this.listener = listener;
        this.reset();
        this.init();
    }
    
    private void markStep(Peak peak) {
        walking = true;
        countSteps(peak);
    }
    
    public final void processEvent(SensorEvent event) {
        // Samples without exactly three axis values are skipped for both step and idle processing.
        if (event.values == null || event.values.length != 3) {
            logEvent();
            return;
        }

        processSample(event);

        // Idle detection
        detectIdle(event.values);
    }

    private void processSample(SensorEvent event) {
        float[] values = event.values;

        // Process accelerometer data
        long timestampMs = event.timestamp / 1000000L;
        if (lastTimestampMs == 0L) {
            lastTimestampMs = timestampMs;
        }

        long deltaMs = timestampMs - lastTimestampMs;
        this.filter.update(deltaMs, values[0], values[1], values[2]);
        float magnitude = (float)this.filter.getMagnitude();

        processMagnitude(deltaMs, magnitude);
    }

    private void processMagnitude(long deltaMs, float magnitude) {
        // lastSampleTimeMs holds the previous elapsed time, so this resets on a gap over one
        // second between samples (for example 3000 then 4200 ms) or on a NaN magnitude.
        if (Math.abs(deltaMs - this.lastSampleTimeMs) > 1000L || Float.isNaN(magnitude)) {
            this.lastSampleTimeMs = deltaMs;
            this.reset();
        } else {
            this.lastSampleTimeMs = deltaMs;
            this.extremaTracker.add(magnitude, deltaMs);
            Direction direction = this.extremaTracker.getDirection();
            if (direction != Direction.NONE) {
                Extremum extremum = this.extremaTracker.getExtremum();
                if (direction == Direction.DOWN) {
                    this.valley = extremum.value;
                    // The valley is recorded first, but a valley within 0.005 of zero is not
                    // stored as a peak.
                    if (extremum.value < 0.005 && extremum.value > -0.005) {
                        return;
                    }
                } else {
                    StepThresholds thresholds = StepThresholds.getInstance();
                    // The rise needed depends on the state: the idle threshold applies until
                    // countSteps has switched to walking.
                    float minDelta = this.state == StepState.NON_WALKING ?
                            thresholds.getIdleDeltaThreshold() : thresholds.getWalkingDeltaThreshold();

                    boolean isHighAmplitude = extremum.value >= thresholds.getPeakThreshold();
                    boolean isValidDelta = extremum.value - this.valley > minDelta;
                    // A peak counts if it is high enough by itself or rises far enough above the
                    // last valley; the valley then goes back to 0, so the next rise is measured
                    // from zero unless a new valley arrives.
                    boolean isValidPeak = isHighAmplitude || isValidDelta;
                    if (!isValidPeak) {
                        return;
                    }

                    this.lastPeak = extremum.value;
                    this.valley = 0.0F;
                }

                float peakValue = extremum.value;
                long peakTimestamp = extremum.timestamp;
                addExtremum(peakValue, peakTimestamp, direction);
            }
        }
    }

    private void addExtremum(float peakValue, long peakTimestamp, Direction direction) {
        // An index of -1 means the buffer is empty since reset.
        Peak lastPeakRef = this.lastPeakIndex >= 0 ? this.peaks[this.lastPeakIndex] : null;

        if (lastPeakRef != null) {
            if (direction == Direction.UP) {
                // Two upward peaks closer than peakIntervalMs (200 ms after reset) collapse into
                // the higher one; two downward peaks in a row always collapse into the lower one.
                if (lastPeakRef.direction == Direction.UP && peakTimestamp - lastPeakRef.timestamp < this.peakIntervalMs) {
                    if (peakValue > lastPeakRef.value) {
                        lastPeakRef.set(peakTimestamp, direction, peakValue);
                    }

                    return;
                }
            } else if (lastPeakRef.direction == Direction.DOWN) {
                if (peakValue < lastPeakRef.value) {
                    lastPeakRef.set(peakTimestamp, direction, peakValue);
                }

                return;
            }
        }

        // Merge with the most recent upward peak if it lies within 220 ms
        if (direction == Direction.UP && this.lastPeakIndex >= 0) {
            // Walks backwards with wraparound and stops at the first upward entry: it is
            // overwritten when within 220 ms, otherwise the search ends. Moving lastPeakIndex back
            // to that slot lets newer entries be overwritten.
            for(int i = 0; i < PEAK_HISTORY_SIZE; ++i) {
                int idx = this.lastPeakIndex - i;
                if (idx < 0) {
                    idx += PEAK_HISTORY_SIZE;
                }

                Peak candidate = this.peaks[idx];
                if (candidate.direction == Direction.UP) {
                    if (peakTimestamp - candidate.timestamp < 220L) {
                        this.lastPeakIndex = idx;
                        Peak updatePeak = this.peaks[this.lastPeakIndex];
                        updatePeak.timestamp = peakTimestamp;
                        updatePeak.value = peakValue;
                        updatePeak.direction = direction;
                        updatePeak.processed = false;
                        return;
                    }

                    break;
                }
            }
        }

        // Advances circularly, so index 99 wraps to 0.
        ++this.lastPeakIndex;
        if (this.lastPeakIndex >= PEAK_HISTORY_SIZE) {
            this.lastPeakIndex -= PEAK_HISTORY_SIZE;
        }

        Peak newPeak = this.peaks[this.lastPeakIndex];
        newPeak.set(peakTimestamp, direction, peakValue);
        newPeak.processed = false;
        // Only upward peaks trigger a scan, so a valley is considered only once the next peak
        // arrives.
        if (direction == Direction.UP) {
            scanPeaks();
        }
    }

    /** Walks the ring buffer from the last scanned position and counts each upward peak as a step. */
    private void scanPeaks() {
        // When the write index has wrapped behind the scan index, adding 100 gives a linear end.
        // The bound is exclusive, so the newest peak waits for the next scan.
        int end = this.lastPeakIndex;
        if (this.lastScanIndex > this.lastPeakIndex) {
            end = this.lastPeakIndex + PEAK_HISTORY_SIZE;
        }

        // Starts two past the scan mark; after reset (-1) the first pair compared is slots 0 and
        // 1.
        for(int i = this.lastScanIndex + 2; i < end; ++i) {
            int currentIdx = i >= PEAK_HISTORY_SIZE ? i - PEAK_HISTORY_SIZE : i;
            int prevIdx = i - 1 >= PEAK_HISTORY_SIZE ? i - 1 - PEAK_HISTORY_SIZE : i - 1;
            Peak current = this.peaks[currentIdx];
            Peak previous = this.peaks[prevIdx];
            // For an alternating pair, the upward one is counted and both are skipped; for a
            // same-direction pair, the earlier one is counted if it points up and the mark moves
            // by one.
            if (current.direction != previous.direction) {
                if (current.direction == Direction.UP) {
                    this.markStep(current);
                } else {
                    this.markStep(previous);
                }

                this.lastScanIndex = currentIdx;
                ++i;
            } else {
                if (previous.direction == Direction.UP) {
                    this.markStep(previous);
                }

                this.lastScanIndex = prevIdx;
            }
        }
    }

    private void detectIdle(float[] values) {
        // Idle needs stationary samples over more than 20 s of wall time, or 400 in a row (20000 /
        // 50, about 20 s at 50 ms); any other sample clears the count.
        if (StepThresholds.isStationary(values)) {
            long nowMs = System.currentTimeMillis();
            if (this.sampleCount == 0) {
                this.windowStartMs = nowMs;
            }

            ++this.sampleCount;
            if (nowMs - this.windowStartMs > this.idleWindowMs || (long)this.sampleCount >= (long) 20000 / 50L) {
                this.sampleCount = 0;
                // The idle flag makes onIdle fire once per idle period; reset and init then clear
                // the peak and step state.
                if (!this.idle) {
                    logEvent();
                    this.listener.onIdle();
                    this.reset();
                    this.init();
                    this.idle = true;
                }
            }
        } else {
            this.sampleCount = 0;
            if (this.idle) {
                // Fired only when leaving idle; StepDetector reacts by re-registering at 50 ms.
                this.listener.onActive();
                this.init();
                this.idle = false;
            }
        }
    }
    
    private enum StepState {
        WALKING,
        NON_WALKING
    }
    
    public interface StepListener {
        void onStep();
        
        void onActive();
        
        void onIdle();
    }
    
    /**
     * Clears peak indices and the walking state but keeps the filter, the Peak objects and the
     * time origin, which only init replaces.
     */
    private void reset() {
        this.lastPeakIndex = -1;
        this.lastScanIndex = -1;
        this.peakIntervalMs = 200L;
        this.state = StepState.NON_WALKING;
        this.lastStepTimestamp = 0L;
        this.pendingSteps = 0;
        this.stepCount = 0;
        this.extremaTracker.reset();
    }
    
    private static void logEvent() {
        StepCounter.class.getSimpleName();
        ConfigGuard.checkConfig();
    }
    
    /** Reports a step while walking; four steps in close succession are needed to start walking. */
    private void countSteps(Peak peak) {
        // Starting with no pending steps, peaks at 2000, 2500, 3000 and 3500 ms give pending
        // counts of 1, 2, 3 and 4. At the fourth, the state becomes walking and onStep fires four
        // times. While walking, each peak within 1800 ms of the last step reports one step; a
        // longer gap drops back to one pending step.
        if (this.state == StepState.WALKING) {
            if (peak.timestamp - this.lastStepTimestamp <= 1800L) {
                ++this.stepCount;
                ++this.stepBuffer;
                if (this.listener != null) {
                    this.listener.onStep();
                }
            } else {
                this.pendingSteps = 1;
                this.state = StepState.NON_WALKING;
                this.stepBuffer = 1;
            }
        } else if (peak.timestamp - this.lastStepTimestamp <= 1200L) {
            ++this.pendingSteps;
            if (this.pendingSteps >= 4) {
                this.state = StepState.WALKING;

                // Reports the steps held back during confirmation, so none of the first four are
                // lost.
                for(int i = 0; i < this.pendingSteps; ++i) {
                    ++this.stepCount;
                    if (this.listener != null) {
                        this.listener.onStep();
                    }
                }

                this.stepBuffer = this.pendingSteps;
                this.pendingSteps = 0;
            }
        } else {
            // A gap over 1200 ms restarts confirmation, counting this peak as the first.
            this.pendingSteps = 1;
            this.stepBuffer = 1;
        }

        // Updated in every branch, so each gap is measured from the previous peak, whether or not
        // it was reported.
        this.lastStepTimestamp = peak.timestamp;
    }
    
    /**
     * The next sample becomes the new time origin, and each slot gets a new Peak; the ring indices
     * are left as they are.
     */
    public final void init() {
        this.filter = new AccelerationFilter();
        this.lastTimestampMs = 0L;
        this.lastSampleTimeMs = 0L;

        for(int i = 0; i < this.peaks.length; ++i) {
            this.peaks[i] = new Peak();
        }
    }
}
