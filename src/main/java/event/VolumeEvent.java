package event;

/** Posted when the media volume changes: the volume in the system's steps. */
public class VolumeEvent {
    private final int volume;

    private VolumeEvent(int volume) {
        this.volume = volume;
    }

    public static VolumeEvent create(int volume) {
        return new VolumeEvent(volume);
    }

    public static VolumeEvent of(int volume) {
        return new VolumeEvent(volume);
    }

    public int getVolume() {
        return volume;
    }

    /** The volume as a seek bar progress (the same steps). */
    public int getProgress() {
        return volume;
    }
}
