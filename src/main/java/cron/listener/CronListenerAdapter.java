package cron.listener;

import cn.hutool.cron.b_2;

/**
 * 定时任务监听适配器
 */
public class CronListenerAdapter implements CronListener {

	/**
	 * Empty bodies let a subclass override only the callbacks it needs.
	 */
	@Override
	public void onTaskStart(b_2 task) {}

	@Override
	public void onTaskError(b_2 task, Throwable t) {}

	@Override
	public void onTaskSucceeded(b_2 task) {}

}
