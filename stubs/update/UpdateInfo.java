// Stand-in for the app-update checker's result (update), written from its callers: whether a
// newer version than the installed one is offered.
package update;

public class UpdateInfo {
    private final boolean newVersion;

    public UpdateInfo(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}
