package ru.telvolin.waveform.file;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The levels of a sound file: it is decoded once and cut into frames of 20 ms, each with its
 * gain (the root mean square of its 16-bit samples). Duration in seconds is
 * samplesPerFrame / sampleRate * numFrames.
 */
public final class CheapSoundFile {

    /**
     * Told how far decoding has got (0 to 1); returning false stops it.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private static final long TIMEOUT_US = 10_000;

    private final int sampleRate;
    private final int samplesPerFrame;
    private final int[] frameGains;

    private CheapSoundFile(int sampleRate, int samplesPerFrame, int[] frameGains) {
        this.sampleRate = sampleRate;
        this.samplesPerFrame = samplesPerFrame;
        this.frameGains = frameGains;
    }

    /**
     * Decodes the file at path, or returns null when it does not exist, holds no audio track,
     * cannot be decoded, or the listener stops it.
     */
    public static CheapSoundFile create(String path, ProgressListener listener) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                return null;
            }
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            int samplesPerFrame = Math.max(1, sampleRate / 50);

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            List<Integer> gains = new ArrayList<>();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            double sumSquares = 0;
            int frameSamples = 0;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        int size = input == null ? -1 : extractor.readSampleData(input, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            if (listener != null && durationUs > 0
                                    && !listener.reportProgress((double) extractor.getSampleTime() / durationUs)) {
                                return null;
                            }
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    if (output != null && info.size > 0) {
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        ShortBuffer samples = output.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        while (samples.remaining() >= channels) {
                            int mixed = 0;
                            for (int c = 0; c < channels; c++) {
                                mixed += samples.get();
                            }
                            double sample = (double) mixed / channels;
                            sumSquares += sample * sample;
                            if (++frameSamples == samplesPerFrame) {
                                gains.add((int) Math.sqrt(sumSquares / frameSamples));
                                sumSquares = 0;
                                frameSamples = 0;
                            }
                        }
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            if (frameSamples > 0) {
                gains.add((int) Math.sqrt(sumSquares / frameSamples));
            }
            int[] frameGains = new int[gains.size()];
            for (int i = 0; i < frameGains.length; i++) {
                frameGains[i] = gains.get(i);
            }
            return new CheapSoundFile(sampleRate, samplesPerFrame, frameGains);
        } catch (Exception e) {
            return null;
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                    // not started
                }
                codec.release();
            }
            extractor.release();
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    /**
     * One gain per frame, from 0 to 32767.
     */
    public int[] getFrameGains() {
        return frameGains;
    }
}
