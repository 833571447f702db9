package cron.listener;

import cn.hutool.cron.b_2;

/**
 * 定时任务监听
 */
public interface CronListener {

	/**
	 * 当任务启动时
	 */
	void onTaskStart(b_2 task);

	/**
	 * 当任务执行出错时
	 */
	void onTaskError(b_2 task, Throwable t);

	/**
	 * 当任务成功结束时
	 */
	void onTaskSucceeded(b_2 task);
}
