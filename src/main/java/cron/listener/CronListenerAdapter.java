/*
 * Gives each CronListener callback an empty body, so subclasses override only the events they
 * need.
 */
package cron.listener;

import cn.hutool.cron.TaskExecutor;

/**
 * 定时任务监听适配器
 */
public class CronListenerAdapter implements CronListener {

	@Override
	public void onTaskStart(TaskExecutor task) {}

	@Override
	public void onTaskError(TaskExecutor task, Throwable t) {}

	@Override
	public void onTaskSucceeded(TaskExecutor task) {}

}
