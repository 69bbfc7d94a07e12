// Stand-in of the DNA framework's access to the running application.
package com.jiuqi.dna.core.spi.application;

public class AppUtil {

	private static Application app;

	/** Starts the application at the first call; it runs once per JVM. */
	public static synchronized Application getDefaultApp() {
		if (app == null) {
			app = new Application();
			app.start();
		}
		return app;
	}
}
