/*
 * Each worker thread loops, waiting on the shared tasks monitor for work, taking the newest task,
 * and running it inline or on a fresh thread when it is async. After the task returns or throws,
 * the worker removes its id from pendingIds under the same monitor so that id can be queued again.
 */
package com.obdenix.android.taskqueue;

import com.obdenix.android.taskqueue.task.Task;

class TaskWorker extends Thread
{
    final TaskDispatcher dispatcher;

    private int index = -1;
    private boolean running = true;
    private boolean busy = true;

    public TaskWorker(TaskDispatcher dispatcher, int index)
    {
        this.dispatcher = dispatcher;
        this.index = index;
        start();
    }

    public void run()
    {
        Task task = null;
        while (running)
        {

            synchronized (TaskDispatcher.tasks)
            {
                while (TaskDispatcher.tasks.isEmpty())
                {
                    try
                    {
                        // The timed wait lets the loop recheck emptiness every 20 ms even if a
                        // notifyAll is missed.
                        TaskDispatcher.tasks.wait(20);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                task = TaskDispatcher.tasks.removeLast();
            }
            if (null != task)
            {
                try
                {
                    this.busy = false;
                    task.markStarted();
                    if (task.isAsync())
                    {
                        // For async tasks, markFinished and the id release happen as soon as the
                        // thread starts, not when it ends.
                        new Thread(task).start();
                    }
                    else
                    {
                        task.run();
                    }
                    task.markFinished();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    synchronized (TaskDispatcher.tasks)
                    {
                        TaskDispatcher.pendingIds.remove(task.getTaskId());
                    }
                    this.busy = true;
                    task.setThreadIndex(index);
                    if (!task.isAsync())
                    {
                    }

                }
            }

        }
    }
}
