/*
 * Callback contract with hooks for a main task's start and end and for each TasksRequest
 * sub-task's start and end.
 */
package com.garmerel.androidbase.util.network.multitask;

import java.util.ArrayList;

public interface MultiTaskEvent
{
    void onMainTaskStart();

    void onSubTaskStart(TasksRequest task) throws Exception;

    void onSubTaskEnd(TasksRequest task) throws Exception;

    void onMainTaskEnd(TasksResult result, ArrayList<TasksRequest> taskList);
}
