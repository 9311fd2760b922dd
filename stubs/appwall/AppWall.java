// Stand-in for the gift wall's entry point (appwall), written from its callers: only the listener
// that hears the wall's list of recommended apps change.
package appwall;

public class AppWall {

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
