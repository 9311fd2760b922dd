package player2;

/**
 * The speed/pitch change event that AudioController sends its listeners. Speed and pitch travel
 * as hundredths (1.25 becomes 125); the type says which one was changed (1 speed, 2 pitch).
 */
public final class EffectUtils {

    private EffectUtils() {
    }

    public static int encodeFirst(float speed) {
        return Math.round(speed * 100);
    }

    public static int encodeSecond(float pitch) {
        return Math.round(pitch * 100);
    }

    public static float decode(int value) {
        return value / 100F;
    }

    public static class Event {
        private final int speed;
        private final int pitch;
        private final int type;

        public Event(int speed, int pitch, int type) {
            this.speed = speed;
            this.pitch = pitch;
            this.type = type;
        }

        public float getSpeed() {
            return decode(speed);
        }

        public float getPitch() {
            return decode(pitch);
        }

        public int getType() {
            return type;
        }
    }
}
