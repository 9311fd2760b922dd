package mode;

/**
 * How the queue advances: the order (0 shuffles, 1 keeps the queue order) and the repeat mode
 * (1 repeats the whole queue, 0 repeats the current track, -1 plays the queue once, 3 plays the
 * current track once).
 */
public class PlayMode {
    public static final int ORDER_SHUFFLE = 0;
    public static final int ORDER_SEQUENCE = 1;

    public static final int REPEAT_ONE = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_NONE = -1;
    public static final int REPEAT_SINGLE = 3;

    private final int order;
    private final int repeatMode;

    private PlayMode(int order, int repeatMode) {
        this.order = order;
        this.repeatMode = repeatMode;
    }

    public static PlayMode create(int order, int repeatMode) {
        return new PlayMode(order, repeatMode);
    }

    public int getOrder() {
        return order;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isShuffle() {
        return order == ORDER_SHUFFLE;
    }

    public boolean isActive() {
        return isShuffle();
    }

    public boolean isEnabled() {
        return isShuffle();
    }

    public boolean isRandom() {
        return isShuffle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayMode)) {
            return false;
        }
        PlayMode other = (PlayMode) o;
        return order == other.order && repeatMode == other.repeatMode;
    }

    @Override
    public int hashCode() {
        return order * 31 + repeatMode;
    }

    @Override
    public String toString() {
        return "PlayMode{order=" + order + ", repeatMode=" + repeatMode + '}';
    }
}
