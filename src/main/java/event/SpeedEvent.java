package event;

/** Posted when the video playback speed changes. */
public class SpeedEvent {
    private final float speed;

    private SpeedEvent(float speed) {
        this.speed = speed;
    }

    public static SpeedEvent create(float speed) {
        return new SpeedEvent(speed);
    }

    public float getSpeed() {
        return speed;
    }
}
