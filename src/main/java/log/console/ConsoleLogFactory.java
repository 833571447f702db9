package log.console;

import cn.hutool.log.c_2;
import cn.hutool.log.d_2;
import cn.hutool.log.dialect.console.ConsoleLog;

/**
 * 控制台日志实现
 *
 */
public class ConsoleLogFactory extends d_2 {

	public ConsoleLogFactory() {
		super("Hutool Console Logging");
	}

	/**
	 * Each call builds a new ConsoleLog; this factory caches nothing.
	 */
	@Override
	public c_2 c(Class<?> clazz) {
		return new ConsoleLog(clazz);
	}

	@Override
	public c_2 d(String name) {
		return new ConsoleLog(name);
	}

}
