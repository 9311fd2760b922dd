package effect;

/** Sent when the selected equalizer effect group changed. */
public class EffectGroupEvent {

    private final EffectGroup group;

    public EffectGroupEvent(EffectGroup group) {
        this.group = group;
    }

    public EffectGroup getGroup() {
        return group;
    }
}
