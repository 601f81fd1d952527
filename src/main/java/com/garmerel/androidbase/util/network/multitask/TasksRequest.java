/*
 * Tag-identified sub-task whose base execute only sets isOk; code and resMsg stay null.
 */
package com.garmerel.androidbase.util.network.multitask;

public class TasksRequest
{
    public boolean isOk;
    public String  code;
    public String  tag;
    public String  resMsg;

    public TasksRequest(String tag)
    {
        this.tag = tag;
    }

    public void execute() throws Exception
    {
        this.isOk = true;
    }
}
