// Stand-in for the app-update checker's listener (update), written from its callers.
package update;

public interface UpdateListener {
    void onUpdateResult(UpdateInfo updateData);
}
