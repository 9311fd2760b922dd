/*
 * Builds 16-bit mono WAV files at 44100 Hz in a temporary folder and reads them with
 * SoundFile.create, checking duration, frame count and gains. Clips are cut by start frame and
 * frame count through saveClip, into memory through an OutputTarget or to disk through FileOutput.
 * Each clip is read back, so its duration can be compared with the span of frames. A file that is
 * not a WAV gives null.
 */
package clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import output.FileOutput;
import output.OutputTarget;

/**
 * The audio editor's cut: a WAV song is read, and a span of frames is written with the length of
 * that span, to a file through FileOutput.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SoundFileTest {

    private static final int RATE = 44100;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    private File writeWav(String name, int seconds) throws IOException {
        // A 3 second file holds 132300 samples of two bytes each, after a 44-byte header.
        int samples = RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length less the 8 bytes of the RIFF tag and this field, which
        // is 36 plus the data bytes.
        b.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples * 2).put("WAVE".getBytes("US-ASCII"));
        // The fmt chunk is 16 bytes: PCM format 1, one channel, the rate, a byte rate of RATE * 2,
        // a block of 2 bytes and 16 bits per sample.
        b.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes("US-ASCII")).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A sine of amplitude 10000 fills the frames with sound, so the gain check does not
            // read silence.
            b.putShort((short) (Math.sin(i / 20.0) * 10000));
        }
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    private static Music music(File file) {
        Music music = new Music();
        music.setPath(file.getPath());
        music.setTitle(file.getName());
        return music;
    }

    @Test
    public void readsTheSongAndItsWaveform() throws IOException {
        SoundFile soundFile = SoundFile.create(music(writeWav("song.wav", 3)));
        assertNotNull(soundFile);
        assertEquals(3000, soundFile.getDuration());
        // Frames hold SAMPLES_PER_FRAME samples each. The expected count is the whole frames of
        // three seconds plus one.
        assertEquals(RATE * 3 / SoundFile.SAMPLES_PER_FRAME + 1, soundFile.getNumFrames());
        assertTrue(soundFile.getFrameGains()[10] > 0);
        assertTrue(SoundFile.isSupported("wav"));
        assertFalse(SoundFile.isSupported("txt"));
    }

    @Test
    public void aFileThatIsNoSongIsNotRead() throws IOException {
        File file = folder.newFile("broken.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a wave".getBytes("US-ASCII"));
        }
        assertNull(SoundFile.create(music(file)));
    }

    @Test
    public void theCutHasTheLengthOfItsFrames() throws IOException {
        SoundFile soundFile = SoundFile.create(music(writeWav("song.wav", 4)));
        int start = soundFile.millisToFrame(1000);
        int end = soundFile.millisToFrame(3000);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // finished[0] marks that finish ran, and finished[1] keeps its succeed flag.
        final boolean[] finished = new boolean[2];
        assertTrue(soundFile.saveClip(new OutputTarget() {
            @Override
            public void finish(OutputStream outputStream, boolean succeed) {
                finished[0] = true;
                finished[1] = succeed;
            }

            @Override
            public OutputStream openStream() {
                return bytes;
            }
        }, start, end - start));
        assertTrue(finished[0] && finished[1]);
        // The clip is a 44-byte header plus SAMPLES_PER_FRAME two-byte samples for each frame of
        // the span.
        assertEquals(44 + (end - start) * SoundFile.SAMPLES_PER_FRAME * 2, bytes.size());
        File clip = folder.newFile("clip.wav");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(bytes.toByteArray());
        }
        SoundFile cut = SoundFile.create(music(clip));
        // The clip read back must last the span's milliseconds within 1 ms, which allows for
        // rounding between frames and time.
        assertEquals(soundFile.frameToMillis(end) - soundFile.frameToMillis(start), cut.getDuration(), 1);
        // Bounds past the song's end are cut back to it.
        ByteArrayOutputStream tail = new ByteArrayOutputStream();
        // The clip starts two frames before the end and asks for 100 frames. At most two frames of
        // samples may follow the header.
        assertTrue(soundFile.saveClip(target(tail), soundFile.getNumFrames() - 2, 100));
        assertTrue(tail.size() <= 44 + 2 * SoundFile.SAMPLES_PER_FRAME * 2);
    }

    @Test
    public void fileOutputWritesTheClipToItsPath() throws IOException {
        SoundFile soundFile = SoundFile.create(music(writeWav("song.wav", 2)));
        File dest = new File(folder.getRoot(), "out/clip.wav");
        Music clip = music(dest);
        // The out folder does not exist yet, so FileOutput has to create it. It must also set the
        // Music size to the length written.
        assertTrue(soundFile.saveClip(new FileOutput(clip), 0, soundFile.millisToFrame(1000)));
        assertTrue(dest.isFile());
        assertEquals(dest.length(), clip.getSize());
        // One second of frames, converted back to time, must match the duration of the written
        // file within 1 ms.
        assertEquals(soundFile.frameToMillis(soundFile.millisToFrame(1000)), SoundFile.create(clip).getDuration(), 1);
    }

    private static OutputTarget target(final OutputStream out) {
        return new OutputTarget() {
            @Override
            public void finish(OutputStream outputStream, boolean succeed) {
            }

            @Override
            public OutputStream openStream() {
                return out;
            }
        };
    }
}
