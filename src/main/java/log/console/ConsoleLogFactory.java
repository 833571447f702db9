/*
 * A Hutool LogFactory named by the string passed to super, whose createLog overloads each return a
 * new ConsoleLog per class or per name.
 */
package log.console;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;
import cn.hutool.log.dialect.console.ConsoleLog;

/**
 * 控制台日志实现
 *
 */
public class ConsoleLogFactory extends LogFactory {

	public ConsoleLogFactory() {
		super("Hutool Console Logging");
	}

	@Override
	public Log createLog(Class<?> clazz) {
		return new ConsoleLog(clazz);
	}

	@Override
	public Log createLog(String name) {
		return new ConsoleLog(name);
	}

}
