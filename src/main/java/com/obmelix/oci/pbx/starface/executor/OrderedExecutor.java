package com.obmelix.oci.pbx.starface.executor;

import com.obmelix.oci.pbx.starface.parser.Waitable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Processes {@link Waitable}s asynchronously but in a user defined order based on an id.
 * <p>
 * Every {@link Waitable} with the same id is stored in an internal queue and processed serially by
 * the Executor.
 */
public abstract class OrderedExecutor<K>
{

  private final ExecutorService       exe;
  /**
   * At most one Task per key, guarded by executorLock. A key's entry is removed once its queues
   * drain.
   */
  private final Map<K, Task<K>>       tasks;
  private final Lock                  executorLock;

  public OrderedExecutor(ExecutorService executor)
  {
    this.exe = executor;
    this.tasks = new HashMap<>();
    this.executorLock = new ReentrantLock();
  }

  /**
   * Wakes one key's task if the key has one; a key without queued work is ignored.
   */
  public void notifyTask(K key)
  {
    executorLock.lock();
    try {
      Task<K> task = tasks.get(key);
      if (task != null)
      {
        task.notifyTask();
      }
    } finally {
      executorLock.unlock();
    }
  }

  public void notifyTasks()
  {
    executorLock.lock();
    try {
      for (Task<K> task : tasks.values())
      {
        task.notifyTask();
      }
    } finally {
      executorLock.unlock();
    }
  }

  public void execute(K key, Waitable runnable)
  {
    execute(key, runnable, false);
  }

  public void executePriority(K key, Waitable runnable)
  {
    execute(key, runnable, true);
  }

  /**
   * Creating the task and enqueuing under executorLock keeps two Tasks from being created for one
   * key by concurrent callers.
   */
  private void execute(K key, Waitable runnable, boolean priority)
  {
    executorLock.lock();
    try {
      Task<K> task = tasks.get(key);

      if (task == null)
      {
        task = new Task<K>(key);
        tasks.put(key, task);
      }

      if (priority)
      {
        task.addPriority(runnable);
      }
      else
      {
        task.add(runnable);
      }
    } finally {
      executorLock.unlock();
    }
  }

  /** Shuts down the whole executor service */
  public void shutdown()
  {
    exe.shutdown();
  }

  /**
   * Wraps a queue of {@link Waitable}s and handles the processing of them sequentially.
   */
  private class Task<L> implements Runnable
  {

    private final Lock             taskLock;
    private final Queue<Waitable>  defaultQueue;
    private final Queue<Waitable>  priorityQueue;
    private final L                key;
    /**
     * waiting: the head item reported isWaiting and stays queued until an add or a notify.
     * notified: a notify arrived while running, so the waiting head is retried at once.
     */
    private boolean                waiting;
    private boolean                notified;

    Task(L key)
    {
      this.taskLock = new ReentrantLock();
      this.defaultQueue = new LinkedList<Waitable>();
      this.priorityQueue = new LinkedList<Waitable>();
      this.key = key;
      this.waiting = false;
      this.notified = false;
    }

    /**
     * A parked task is resubmitted; a running one only records the wake-up for run() to act on. A
     * drained one has nothing to run.
     */
    public void notifyTask()
    {
      taskLock.lock();
      try {
        boolean runTask = !isRunning() && !isQueueEmpty();
        if (runTask)
        {
          waiting = false;
          exe.execute(this);
        }
        else
        {
          notified = true;
        }
      } finally {
        taskLock.unlock();
      }
    }

    public void add(Waitable runnable)
    {
      addToQueue(defaultQueue, runnable);
    }

    public void addPriority(Waitable runnable)
    {
      addToQueue(priorityQueue, runnable);
    }

    private void addToQueue(Queue<Waitable> queue, Waitable runnable)
    {
      taskLock.lock();
      try {
        // Checked before the offer. An idle task is submitted once, and a running task picks the
        // item up through its own resubmission. Adding to a parked task also restarts it.
        boolean runTask = !isRunning();
        queue.offer(runnable);

        if (runTask)
        {
          waiting = false;
          exe.execute(this);
        }
      } finally {
        taskLock.unlock();
      }
    }

    /**
     * Handles one item per call and then resubmits itself, so other keys get turns on the pool.
     */
    @Override
    public void run()
    {
      // Get the queue to run
      Waitable waitable;
      boolean isPriorityTask;
      taskLock.lock();
      try {
        notified = false; // Reset Notified
        // The priority queue is checked on every run. A priority item overtakes default items but
        // never interrupts one already running.
        isPriorityTask = !priorityQueue.isEmpty();

        if (isPriorityTask)
        {
          waitable = priorityQueue.peek();
        }
        else
        {
          waitable = defaultQueue.peek();
        }
      } finally {
        taskLock.unlock();
      }

      // Run task without lock
      try
      {
        // Runs outside taskLock so add and notify from other threads are not blocked during the
        // call.
        waitable.run();
      }
      catch (Exception ex)
      {
        // An exception does not stop the queue; the item is then judged by isWaiting as usual.
        ex.printStackTrace();
      }

      // Handle results
      boolean queueEmpty = false;
      taskLock.lock();
      try {
        // A waiting item stays at the head and the task is not resubmitted. Only add or notify
        // restarts it, unless a notify already arrived during this run.
        waiting = waitable.isWaiting();

        if (waiting)
        {
          if (notified)
          {
            waiting = false;
            exe.execute(this);
          }
          return;
        }

        // The item is removed only after it completes, so it keeps its place while running or
        // waiting.
        if (isPriorityTask)
        {
          priorityQueue.poll();
        }
        else
        {
          defaultQueue.poll();
        }

        queueEmpty = isQueueEmpty();
      } finally {
        taskLock.unlock();
      }

      if (!queueEmpty)
      {
        exe.execute(this);
      }
      else
      {
        executorLock.lock();
        taskLock.lock();
        try {
          // Dropping the drained task keeps the map from growing by one entry per key; the next
          // execute creates a new one. Work added since the drain has resubmitted this task, which
          // then stays.
          if (isQueueEmpty())
          {
            tasks.remove(key, this);
          }
        } finally {
          taskLock.unlock();
          executorLock.unlock();
        }
      }
    }

    private boolean isRunning()
    {
      // Means submitted or executing: there is work and the head is not parked.
      return !isQueueEmpty() && !waiting;
    }

    private boolean isQueueEmpty()
    {
      return defaultQueue.isEmpty() && priorityQueue.isEmpty();
    }
  }
}
