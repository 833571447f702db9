package cron.listener;

import cn.hutool.cron.TaskExecutor;

/**
 * 定时任务监听
 */
public interface CronListener {

	/**
	 * 当任务启动时
	 */
	void onTaskStart(TaskExecutor task);

	/**
	 * 当任务执行出错时
	 */
	void onTaskError(TaskExecutor task, Throwable t);

	/**
	 * 当任务成功结束时
	 */
	void onTaskSucceeded(TaskExecutor task);
}
