// Stand-in for org.linphone.core.Call of liblinphone (linphone-sdk-android is not served): one call and
// its states, reported to the Core's listeners. No audio: DTMF digits are kept for the far end (FarEnd),
// and startRecording writes the record file of the call params as a WAV file of silence.
package org.linphone.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import org.linphone.mediastream.Log;

public class Call {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, Error, End, Released
    }

    public enum Dir {
        Outgoing, Incoming
    }

    public enum Status {
        Success, Aborted, Missed, Declined
    }

    /** 8 kHz, 16-bit mono: 16 bytes of samples per millisecond. */
    private static final int WAV_RATE = 8000;

    private final Core core;
    private final Dir dir;
    private final Address remoteAddress;
    private final CallLog callLog;
    private CallParams params;
    private volatile State state = State.Idle;
    private ErrorInfo errorInfo;
    private long connectedAt;
    private long recordingSince = -1;
    final StringBuilder dtmfsSent = new StringBuilder();

    Call(Core core, Dir dir, Address from, Address to, CallParams params) {
        this.core = core;
        this.dir = dir;
        this.remoteAddress = dir == Dir.Outgoing ? to : from;
        this.params = params;
        this.callLog = new CallLog(UUID.randomUUID().toString(), dir, from, to);
    }

    public State getState() {
        return state;
    }

    public Dir getDir() {
        return dir;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public String getRemoteContact() {
        return remoteAddress.asStringUriOnly();
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public CallParams getCurrentParams() {
        return params;
    }

    /** The error the far end answered with; null when there is none. */
    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /** Seconds since the call was answered. */
    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
    }

    public int acceptWithParams(CallParams params) {
        if (dir != Dir.Incoming || state != State.IncomingReceived) return -1;
        if (params != null) this.params = params;
        connect();
        return 0;
    }

    public int terminate() {
        return terminateWithErrorInfo(null);
    }

    /** The error info goes to the far end; the call log keeps it. */
    public int terminateWithErrorInfo(ErrorInfo errorInfo) {
        if (isOver()) return -1;
        callLog.errorInfo = errorInfo;
        end(answered() ? Status.Success : dir == Dir.Incoming ? Status.Declined : Status.Aborted, "Call terminated");
        return 0;
    }

    public int sendDtmf(char dtmf) {
        if (state != State.StreamsRunning && state != State.Connected) return -1;
        dtmfsSent.append(dtmf);
        return 0;
    }

    public void startRecording() {
        String file = params.getRecordFile();
        if (file == null || recordingSince >= 0) return;
        recordingSince = System.currentTimeMillis();
        appendSilence(file, 0);
    }

    public void stopRecording() {
        if (recordingSince < 0) return;
        appendSilence(params.getRecordFile(), System.currentTimeMillis() - recordingSince);
        recordingSince = -1;
    }

    Core core() {
        return core;
    }

    boolean answered() {
        return connectedAt != 0;
    }

    boolean isOver() {
        return state == State.End || state == State.Error || state == State.Released;
    }

    void setState(State newState, String message) {
        state = newState;
        core.notifyCallState(this, newState, message);
    }

    void connect() {
        connectedAt = System.currentTimeMillis();
        callLog.status = Status.Success;
        setState(State.Connected, "Connected");
        setState(State.StreamsRunning, "Streams running");
    }

    void end(Status status, String message) {
        stopRecording();
        callLog.status = status;
        callLog.duration = getDuration();
        setState(State.End, message);
        release();
    }

    /** The far end refused the call: Error, then Released. */
    void fail(Reason reason, int code, String phrase) {
        ErrorInfo info = new ErrorInfo();
        info.set("SIP", reason, code, phrase, null);
        errorInfo = info;
        callLog.errorInfo = info;
        callLog.status = Status.Declined;
        setState(State.Error, phrase);
        release();
    }

    private void release() {
        setState(State.Released, "Call released");
        core.callReleased(this);
    }

    /** Appends milliseconds of silence to a WAV file, writing its header first when the file is new. */
    private static void appendSilence(String path, long millis) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
            if (wav.length() < 44) {
                ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                header.put("RIFF".getBytes()).putInt(36).put("WAVE".getBytes()).put("fmt ".getBytes())
                        .putInt(16).putShort((short) 1).putShort((short) 1).putInt(WAV_RATE).putInt(WAV_RATE * 2)
                        .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(0);
                wav.setLength(0);
                wav.write(header.array());
            }
            wav.seek(wav.length());
            wav.write(new byte[(int) (millis * WAV_RATE * 2 / 1000)]);
            int data = (int) (wav.length() - 44);
            wav.seek(4);
            wav.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(36 + data).array());
            wav.seek(40);
            wav.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data).array());
        } catch (IOException e) {
            Log.e("Cannot write the record file ", path, ": ", e);
        }
    }
}
