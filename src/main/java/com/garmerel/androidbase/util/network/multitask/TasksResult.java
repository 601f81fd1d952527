/*
 * Outcome holder with a success flag, code and message, all unset by default.
 */
package com.garmerel.androidbase.util.network.multitask;

public class TasksResult
{
    public boolean isOk;
    public String code;
    public String resMsg;
}
