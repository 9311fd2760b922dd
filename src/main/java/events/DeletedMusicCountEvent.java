package events;

/** Carries how many songs are in the recently removed list. */
public class DeletedMusicCountEvent {

    private final int count;

    public DeletedMusicCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
