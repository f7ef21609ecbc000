/*
 * Stand-in for the JDK 8 class sun.misc.Service, which Java 9 removed and jME 2.0's
 * DisplaySystem still calls. Only the member jME calls is here. It is patched into the module
 * jdk.unsupported at run time (--patch-module), since only that module may hold package sun.misc.
 */
package sun.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class Service {

	private Service() {
	}

	/**
	 * Returns one new instance of each class named, one a line, in the class path's
	 * META-INF/services/ files for the given type. Text after '#' and blank lines are skipped.
	 */
	public static Iterator<Object> providers(Class<?> type) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ClassLoader.getSystemClassLoader();
		List<Object> providers = new ArrayList<Object>();
		try {
			Enumeration<URL> files = loader.getResources("META-INF/services/" + type.getName());
			while (files.hasMoreElements()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(files.nextElement().openStream(), "UTF-8"));
				try {
					String line;
					while ((line = in.readLine()) != null) {
						int comment = line.indexOf('#');
						String name = (comment < 0 ? line : line.substring(0, comment)).trim();
						if (!name.isEmpty())
							providers.add(type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance()));
					}
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the providers of " + type.getName(), e);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create a provider of " + type.getName(), e);
		}
		return providers.iterator();
	}
}
