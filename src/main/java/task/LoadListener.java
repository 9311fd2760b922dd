package task;

import loader.LoadResult;

/**
 * Told on the main thread each time a LoadTask has a result: once for the stored list, and again
 * when a newer one came from the server.
 */
public interface LoadListener {
    void onLoaded(LoadResult result);
}
