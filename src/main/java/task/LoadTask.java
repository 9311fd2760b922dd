package task;

import android.os.SystemClock;

import java.io.File;
import java.util.List;

import loader.ListResourceLoader;
import loader.LoadResult;
import schedule.DelayPolicy;
import util.DebugFlags;
import util.MainThread;
import version.VersionResourceLoader;

/**
 * Loads a list and keeps it up to date: the copy at hand (downloaded, else shipped) is delivered
 * first; then, when asked to refresh or when nothing was downloaded yet, the server's version is
 * checked and a newer list is downloaded and delivered again. Results reach the listener on the
 * main thread, the first no sooner than the delay policy allows; none arrive once cancelled.
 */
public class LoadTask implements Runnable {
    private final String key;
    private final ListResourceLoader loader;
    private final VersionResourceLoader versionLoader;
    private final DelayPolicy policy;
    private final boolean refresh;
    private final LoadListener listener;
    private volatile boolean cancelled;

    private LoadTask(Builder builder) {
        this.key = builder.key;
        this.loader = builder.loader;
        this.versionLoader = builder.versionLoader;
        this.policy = builder.policy;
        this.refresh = builder.refresh;
        this.listener = builder.listener;
    }

    public String getKey() {
        return key;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        long start = SystemClock.elapsedRealtime();
        boolean test = DebugFlags.testServer;
        boolean checkServer = versionLoader != null && (refresh || !loader.hasDownload(test));
        List list = loader.load(test);
        // Every result waits for the policy's time, so a quick server answer never comes first.
        long deliverAt = SystemClock.elapsedRealtime()
                + (policy == null ? 0 : policy.getDelay(SystemClock.elapsedRealtime() - start));
        deliver(list, deliverAt);
        if (checkServer && !cancelled && update(test)) {
            deliver(loader.load(test), deliverAt);
        }
        TaskManager.getInstance().finished(this);
    }

    /** Downloads the server's list when its version is newer than the one at hand. */
    private boolean update(boolean test) {
        File remote = versionLoader.fetchRemote(test);
        if (remote == null) {
            return false;
        }
        boolean updated = versionLoader.getVersion(remote) > versionLoader.getLocalVersion(test)
                && loader.download(test) && versionLoader.save(remote, test);
        remote.delete();
        return updated;
    }

    private void deliver(final List list, long deliverAt) {
        if (listener == null || cancelled) {
            return;
        }
        final LoadResult result = new LoadResult(list != null ? LoadResult.CODE_SUCCESS : LoadResult.CODE_FAILED, list);
        MainThread.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onLoaded(result);
                }
            }
        }, Math.max(0, deliverAt - SystemClock.elapsedRealtime()));
    }

    public static class Builder {
        private String key;
        private ListResourceLoader loader;
        private VersionResourceLoader versionLoader;
        private DelayPolicy policy;
        private boolean refresh;
        private LoadListener listener;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setLoader(ListResourceLoader loader) {
            this.loader = loader;
            return this;
        }

        public Builder setVersionLoader(VersionResourceLoader versionLoader) {
            this.versionLoader = versionLoader;
            return this;
        }

        public Builder setPolicy(DelayPolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder setRefresh(boolean refresh) {
            this.refresh = refresh;
            return this;
        }

        public Builder setListener(LoadListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadTask build() {
            return new LoadTask(this);
        }
    }
}
