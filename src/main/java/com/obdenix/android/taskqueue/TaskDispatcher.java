/*
 * Lazily creates one dispatcher whose constructor starts a fixed pool of worker threads, all
 * draining the static tasks list. Callers enqueue through add or addAll, and a task whose id is
 * already in pendingIds is dropped. That id stays there until a worker has handled the task. Both
 * collections are only touched while holding the tasks monitor.
 */
package com.obdenix.android.taskqueue;

import com.obdenix.android.taskqueue.task.Task;

import java.util.HashMap;
import java.util.LinkedList;

public class TaskDispatcher
{
    private static TaskDispatcher instance = null;

    /**
     * Read once in the constructor, so the pool size is fixed at four for the life of the
     * singleton.
     */
    private static int threadCount = 4;

    private TaskWorker[] workers;
    /**
     * task queue
     */
    static LinkedList<Task> tasks = new LinkedList<Task>();

    static HashMap<String, String> pendingIds = new HashMap<String, String>();

    private TaskDispatcher()
    {
        workers = new TaskWorker[threadCount];
        for (int i = 0; i < workers.length; i++)
        {
            workers[i] = new TaskWorker(this, i);
        }
    }

    public static synchronized TaskDispatcher getInstance()
    {
        if (instance == null)
        {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public void add(Task task)
    {
        // pendingIds is guarded by the tasks lock, as the workers remove finished ids under it.
        synchronized (tasks)
        {
            if(!pendingIds.containsKey(task.getTaskId()))
            {
                pendingIds.put(task.getTaskId(), task.getTaskId());

                // Workers take from the tail, so with tasks A then B queued, B runs first.
                tasks.addLast(task);
                tasks.notifyAll();
            }
        }
    }

    public void addAll(Task[] taskarray)
    {
        if (taskarray == null || taskarray.length == 0)
            return;
        synchronized (tasks)
        {
            for (int i = 0; i < taskarray.length; i++)
            {
                if (taskarray[i] == null ){
                    continue;
                }

                if(   pendingIds.containsKey(taskarray[i].getTaskId()))
                {
                    continue;
                }
                pendingIds.put(taskarray[i].getTaskId(), taskarray[i].getTaskId());
                tasks.addLast(taskarray[i]);
            }
            // One notifyAll after the whole batch wakes the waiting workers once, rather than once
            // per added task.
            tasks.notifyAll();
        }
    }
}
