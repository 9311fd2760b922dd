/*
 * Runs submitted work one task at a time on a single worker thread, and lets each new task cancel
 * competing work first. execute wraps plain runnables as PriorityTask, drains and filters the
 * waiting queue, flags the running task, and only then queues the new task. Cancellation is a
 * per-task flag that run checks only before starting, plus a static record of the running task
 * that run sets and clears.
 */
package executor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Single-thread executor. A new task cancels the running and queued tasks whose priority
 * value is lower than or equal to its own; a priority of -1 neither cancels nor gets cancelled.
 */
public class PriorityExecutor implements Executor {

  private ThreadPoolExecutor executor;

  public PriorityExecutor() {
    // One core and one maximum thread with an unbounded queue, so tasks run strictly one after
    // another in submit order and the queue never fills.
    executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES,
        new LinkedBlockingQueue<>());
  }

  private void cancelCurrentIfLower(PriorityTask priorityTask) {
    PriorityTask priorityTask2 = PriorityTask.getCurrent();
    if (priorityTask2 != null) {
      int priority = priorityTask2.priority;
      // Example: a running task of priority 2 is cancelled by a new task of priority 2 or 5 and
      // kept for priority 1, and a running -1 is never touched. A cancelled task still runs to its
      // end unless its own code checks isCancelled.
      if (priority != -1 && priority <= priorityTask.priority) {
        priorityTask2.cancel();
      }
    }
  }

  private void cancelQueuedIfLower(PriorityTask priorityTask) {
    List<Runnable> queue = new ArrayList<>();
    this.executor.getQueue().drainTo(queue);
    if (!queue.isEmpty()) {
      Iterator<Runnable> it = queue.iterator();
      while (it.hasNext()) {
        // The cast holds because execute wraps every runnable before it reaches the queue.
        PriorityTask task = (PriorityTask) it.next();
        int priority = task.priority;
        if (!(priority == -1 || priority > priorityTask.priority)) {
          task.cancel();
          it.remove();
        }
      }
      // put the remaining tasks back in their original order
      for (Runnable task2 : queue) {
        this.executor.execute(task2);
      }
    }
  }

  @Override
  public void execute(Runnable runnable) {
    PriorityTask task;
    if (runnable instanceof PriorityTask) {
      task = (PriorityTask) runnable;
    } else {
      // Plain runnables get priority 1, so they cancel queued or running tasks of priority 1 or
      // less.
      task = new PriorityTask(1, runnable);
    }
    if (task.priority != -1) {
      cancelQueuedIfLower(task);
      cancelCurrentIfLower(task);
    }
    this.executor.execute(task);
  }

  public static class PriorityTask implements Runnable {

    private static final AtomicReference currentTask = new AtomicReference();

    private final AtomicBoolean cancelled;
    final int priority;
    private Runnable runnable;

    protected void onRun() {
    }

    public PriorityTask(int i) {
      this.cancelled = new AtomicBoolean(false);
      this.priority = i;
    }

    public PriorityTask(int i, Runnable runnable2) {
      this.cancelled = new AtomicBoolean(false);
      this.priority = i;
      this.runnable = runnable2;
    }

    static PriorityTask getCurrent() {
      return (PriorityTask) currentTask.get();
    }

    public void cancel() {
      this.cancelled.set(true);
      // clears the interrupted flag of the calling thread
      Thread.interrupted();
    }

    public int getPriority() {
      return this.priority;
    }

    public boolean isCancelled() {
      return this.cancelled.get();
    }

    @Override
    public final void run() {
      if (!isCancelled()) {
        // The record is static, so every PriorityExecutor shares it; it is what
        // cancelCurrentIfLower reads.
        currentTask.set(this);
        try {
          Runnable runnable2 = this.runnable;
          if (runnable2 != null) {
            runnable2.run();
          }
          onRun();
        } catch (Exception e) {
          // Exceptions are printed and swallowed, so the worker thread goes on to the next task.
          e.printStackTrace();
        } catch (Throwable th) {
          currentTask.set(null);
          throw th;
        }
        currentTask.set(null);
      }
    }
  }
}
