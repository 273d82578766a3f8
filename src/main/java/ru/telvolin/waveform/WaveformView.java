package ru.telvolin.waveform;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ru.telvolin.waveform.file.CheapSoundFile;

/**
 * The levels of a voice message drawn as a row of rounded bars; the bars up to the progress (in
 * percent) are drawn in the wave colour, the rest in the same colour, faded. When touchable, the
 * user sets the progress by touching or dragging.
 */
public class WaveformView extends View {

    private static final int FADED_ALPHA = 0x66;
    private static final long EXPANSION_DURATION_MS = 400;

    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float chunkWidth;
    private final float chunkSpacing;
    private final float minChunkHeight;

    private int waveColor = Color.WHITE;
    private float progress;
    private boolean touchable = true;
    private boolean expansionAnimated = true;
    private float expansion = 1f;
    private long duration;
    private int[] frameGains = new int[0];
    private int maxGain;
    private String loadingPath;
    private OnProgressListener onProgressListener;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        chunkWidth = 2 * density;
        chunkSpacing = density;
        minChunkHeight = 2 * density;
        setWaveColor(waveColor);
    }

    public int getWaveColor() {
        return waveColor;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        playedPaint.setColor(waveColor);
        restPaint.setColor(waveColor);
        restPaint.setAlpha(Color.alpha(waveColor) * FADED_ALPHA / 0xFF);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Percent, clamped to 0..100.
     */
    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    public void resetWaveProgress() {
        setProgress(0f);
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean getExpansionAnimated() {
        return expansionAnimated;
    }

    public void setExpansionAnimated(boolean expansionAnimated) {
        this.expansionAnimated = expansionAnimated;
    }

    /**
     * Length of the sound last set by setFile, in milliseconds; 0 before it is read.
     */
    public long getDuration() {
        return duration;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Reads the levels and the length of the sound file at path on a background thread, then
     * shows them and runs onLoaded on the main thread. A file that cannot be read shows no bars
     * and a length of 0. Only the last file set is shown.
     */
    public void setFile(String path, Runnable onLoaded) {
        loadingPath = path;
        new Thread(() -> {
            CheapSoundFile soundFile = CheapSoundFile.create(path, null);
            mainHandler.post(() -> {
                if (!path.equals(loadingPath)) {
                    return;
                }
                if (soundFile == null) {
                    frameGains = new int[0];
                    duration = 0;
                } else {
                    frameGains = soundFile.getFrameGains();
                    duration = (long) soundFile.getNumFrames() * soundFile.getSamplesPerFrame() * 1000 / soundFile.getSampleRate();
                }
                maxGain = 0;
                for (int gain : frameGains) {
                    maxGain = Math.max(maxGain, gain);
                }
                expand();
                if (onLoaded != null) {
                    onLoaded.run();
                }
            });
        }).start();
    }

    private void expand() {
        if (!expansionAnimated) {
            expansion = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(EXPANSION_DURATION_MS);
        animator.addUpdateListener(animation -> {
            expansion = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void setProgress(float value, boolean byUser) {
        progress = Math.max(0f, Math.min(100f, value));
        invalidate();
        if (onProgressListener != null) {
            onProgressListener.onProgressChanged(progress, byUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        int chunks = (int) ((width + chunkSpacing) / (chunkWidth + chunkSpacing));
        if (chunks <= 0 || height <= 0) {
            return;
        }
        float centerY = getPaddingTop() + height / 2;
        float playedX = getPaddingLeft() + width * progress / 100f;
        float radius = chunkWidth / 2;
        for (int i = 0; i < chunks; i++) {
            float level = level(i, chunks);
            float barHeight = Math.max(minChunkHeight, height * level * expansion);
            float left = getPaddingLeft() + i * (chunkWidth + chunkSpacing);
            bar.set(left, centerY - barHeight / 2, left + chunkWidth, centerY + barHeight / 2);
            canvas.drawRoundRect(bar, radius, radius, left < playedX ? playedPaint : restPaint);
        }
    }

    /**
     * The mean gain of the frames that fall on chunk index, relative to the loudest frame.
     */
    private float level(int index, int chunks) {
        if (frameGains.length == 0 || maxGain == 0) {
            return 0f;
        }
        int from = index * frameGains.length / chunks;
        int to = Math.max(from + 1, (index + 1) * frameGains.length / chunks);
        long sum = 0;
        for (int i = from; i < to && i < frameGains.length; i++) {
            sum += frameGains[i];
        }
        return (float) sum / (to - from) / maxGain;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable || !isEnabled()) {
            return false;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float touched = width <= 0 ? 0f : (event.getX() - getPaddingLeft()) / width * 100f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(touched, true);
                if (onProgressListener != null) {
                    onProgressListener.onStartTracking(progress);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(touched, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(touched, true);
                if (onProgressListener != null) {
                    onProgressListener.onStopTracking(progress);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
