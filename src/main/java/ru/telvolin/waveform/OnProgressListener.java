package ru.telvolin.waveform;

/**
 * Progress of a WaveformView, in percent (0 to 100). The tracking calls come from the user's touch.
 */
public interface OnProgressListener {

    void onStartTracking(float progress);

    void onProgressChanged(float progress, boolean byUser);

    void onStopTracking(float progress);
}
