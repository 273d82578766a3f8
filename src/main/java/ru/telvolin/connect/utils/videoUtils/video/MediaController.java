package ru.telvolin.connect.utils.videoUtils.video;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video's picture track as H.264 at a lower bit rate (same size and frame rate) and
 * copies its sound track unchanged, into an MP4 file.
 */
public final class MediaController {

    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int OUTPUT_BIT_RATE = 1_500_000;
    private static final int DEFAULT_FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL_S = 2;
    private static final long TIMEOUT_US = 10_000;
    private static final int MAX_SAMPLE_SIZE = 1024 * 1024;

    private static volatile MediaController instance;

    private MediaController() {
    }

    public static MediaController getInstance() {
        if (instance == null) {
            synchronized (MediaController.class) {
                if (instance == null) {
                    instance = new MediaController();
                }
            }
        }
        return instance;
    }

    /**
     * @return true when outputFile holds the compressed video; on failure the partial file is
     * deleted
     */
    public boolean convertVideo(String sourcePath, File outputFile) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        boolean done = false;
        try {
            extractor.setDataSource(sourcePath);
            int videoTrack = -1;
            int audioTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) continue;
                if (videoTrack < 0 && mime.startsWith("video/")) videoTrack = i;
                if (audioTrack < 0 && mime.startsWith("audio/")) audioTrack = i;
            }
            if (videoTrack < 0) {
                return false;
            }
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int frameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : DEFAULT_FRAME_RATE;

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, OUTPUT_BIT_RATE);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_S);

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inputFormat, null, null, 0);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            decoder.start();
            encoder.start();

            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Integer rotation = inputFormat.containsKey("rotation-degrees") ? inputFormat.getInteger("rotation-degrees") : null;
            if (rotation != null) muxer.setOrientationHint(rotation);
            int muxerAudioTrack = audioTrack >= 0 ? muxer.addTrack(extractor.getTrackFormat(audioTrack)) : -1;

            extractor.selectTrack(videoTrack);
            transcode(extractor, decoder, encoder, muxer);
            if (muxerAudioTrack >= 0) {
                copyTrack(sourcePath, audioTrack, muxer, muxerAudioTrack);
            }
            done = true;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            release(decoder);
            release(encoder);
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                muxer.release();
            }
            extractor.release();
            if (!done) {
                //noinspection ResultOfMethodCallIgnored
                outputFile.delete();
            }
        }
    }

    /**
     * Decoded pictures go into the encoder as they are, plane by plane; the encoded frames go
     * into the muxer, which starts once the encoder has told its output format.
     */
    private void transcode(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, MediaMuxer muxer) {
        MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
        boolean extractorDone = false;
        boolean decoderDone = false;
        boolean encoderDone = false;
        int muxerVideoTrack = -1;
        int encoderIndex = -1;
        while (!encoderDone) {
            if (!extractorDone) {
                int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(index);
                    int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        extractorDone = true;
                    } else {
                        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decoderDone && encoderIndex < 0) {
                encoderIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
            }
            if (!decoderDone && encoderIndex >= 0) {
                int index = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                if (index >= 0) {
                    boolean end = (decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    if (decoded.size > 0) {
                        Image picture = decoder.getOutputImage(index);
                        Image input = encoder.getInputImage(encoderIndex);
                        if (picture != null && input != null) copyPlanes(picture, input);
                        encoder.queueInputBuffer(encoderIndex, 0, input == null ? 0 : inputSize(input), decoded.presentationTimeUs,
                                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    } else {
                        encoder.queueInputBuffer(encoderIndex, 0, 0, decoded.presentationTimeUs,
                                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                    decoder.releaseOutputBuffer(index, false);
                    decoderDone = end;
                    encoderIndex = -1;
                }
            }
            int index = encoder.dequeueOutputBuffer(encoded, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                boolean config = (encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (data != null && encoded.size > 0 && !config && muxerVideoTrack >= 0) {
                    data.position(encoded.offset);
                    data.limit(encoded.offset + encoded.size);
                    muxer.writeSampleData(muxerVideoTrack, data, encoded);
                }
                encoder.releaseOutputBuffer(index, false);
                encoderDone = (encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
    }

    private static void copyPlanes(Image from, Image to) {
        Image.Plane[] source = from.getPlanes();
        Image.Plane[] target = to.getPlanes();
        for (int p = 0; p < source.length && p < target.length; p++) {
            int planeWidth = p == 0 ? to.getWidth() : to.getWidth() / 2;
            int planeHeight = p == 0 ? to.getHeight() : to.getHeight() / 2;
            ByteBuffer src = source[p].getBuffer();
            ByteBuffer dst = target[p].getBuffer();
            for (int row = 0; row < planeHeight; row++) {
                for (int col = 0; col < planeWidth; col++) {
                    int s = row * source[p].getRowStride() + col * source[p].getPixelStride();
                    int d = row * target[p].getRowStride() + col * target[p].getPixelStride();
                    if (s < src.limit() && d < dst.limit()) dst.put(d, src.get(s));
                }
            }
        }
    }

    /**
     * Bytes of a YUV 4:2:0 picture of the image's size.
     */
    private static int inputSize(Image image) {
        return image.getWidth() * image.getHeight() * 3 / 2;
    }

    /**
     * Copies a track's samples unchanged into the (started) muxer.
     */
    private static void copyTrack(String sourcePath, int track, MediaMuxer muxer, int muxerTrack) throws java.io.IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(sourcePath);
            extractor.selectTrack(track);
            ByteBuffer buffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) break;
                info.set(0, size, extractor.getSampleTime(),
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(muxerTrack, buffer, info);
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    private static void release(MediaCodec codec) {
        if (codec == null) return;
        try {
            codec.stop();
        } catch (IllegalStateException ignored) {
            // not started
        }
        codec.release();
    }
}
