package task;

/**
 * Named tasks that screens post for later (postTask, executeTask, showTask of the bases). The name
 * tells a queued task apart, so a newer task of the same name can take the older one's place.
 */
public final class BackgroundTasks {

    private BackgroundTasks() {
    }

    public abstract static class NamedTask implements Runnable {

        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
