/*
 * Boolean settings come from one eagerly built instance, reached through a().
 */
package es.zensavia.transport.a;

/**
 * Settings holder: the settings are read from the Java system properties.
 */
public final class a {
	private static final a instance = new a();

	private a() {
	}

	public static a a() {
		return instance;
	}

	/**
	 * @return the boolean value of the setting, or the fallback where it is unset
	 */
	public final boolean a(final String name, final boolean fallback) {
		final String value = System.getProperties().getProperty(name);
		// Only "true", in any case, parses as true, so a set value such as "yes" gives false
		// rather than the fallback.
		return value == null ? fallback : Boolean.parseBoolean(value);
	}
}
