/*
 * Abstract unit of work for a task dispatcher, carrying an id and creation, start and finish times
 * in milliseconds. By default, running a task does no work of its own and hands its sub-tasks to
 * the shared TaskDispatcher. Subclasses decide the sub-tasks, the thread index and whether the
 * task runs asynchronously.
 */
package com.obdenix.android.taskqueue.task;

import com.obdenix.android.taskqueue.TaskDispatcher;

public abstract class  Task implements Runnable
{
    public Task()
    {
        createdTime = System.currentTimeMillis();
    }

    private String taskId ;

    /** 创建时间**/
    private long createdTime = 0;
    /** 开始执行时间**/
    private long startTime = 0;
   /** 完成时间**/
    private long finishTime = 0;

    public  abstract    void setThreadIndex(int index);

    /** 任务标识**/
    public void setTaskId(String taskid)
    {
        this.taskId = taskid;
    }

    /** 任务是否异步执行**/
    abstract public boolean isAsync();

    public abstract Task [] getSubTasks();

    public long getCreatedTime() {
        return createdTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Start and finish stay 0 until these marks are called. Nothing in this class calls them, so
     * whoever executes the task must set them.
     */
    public void markStarted() {
       this.startTime = System.currentTimeMillis();
    }


    public long getFinishTime() {
        return finishTime;
    }
    public void markFinished() {
        this.finishTime = System.currentTimeMillis();
    }

    public String getTaskId()
    {
        return  this.taskId ;
    }


    @Override
    public void run()
    {
        TaskDispatcher.getInstance().addAll( this.getSubTasks());
    }
}
