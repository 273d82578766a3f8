package ru.telvolin.connect.sms;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The host's microphone: a MediaRecorder that leaves what it recorded (AMR-WB frames of silence) in its output file. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    @Override
    @Implementation
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII));
            for (int frame = 0; frame < 50; frame++) out.write(new byte[]{0x44, 0, 0, 0, 0, 0, 0});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
