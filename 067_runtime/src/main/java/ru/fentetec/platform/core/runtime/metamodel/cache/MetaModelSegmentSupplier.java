package ru.fentetec.platform.core.runtime.metamodel.cache;

import java.io.InputStream;

/**
 * Supplies one segment of the metamodel cache, usually a resource of the part that owns it.
 * Implementations are found through ServiceLoader; the cache loads them by descending priority.
 */
public interface MetaModelSegmentSupplier {

	/**
	 * A segment: its name and its content.
	 */
	class MetaModelSegmentInformation {

		private final String name;
		private final InputStream is;

		/**
		 * @param is the content; null when the resource is absent
		 */
		public MetaModelSegmentInformation(String name, InputStream is) {
			this.name = name;
			this.is = is;
		}

		public String getName() {
			return name;
		}

		public InputStream getIs() {
			return is;
		}
	}

	MetaModelSegmentInformation get();

	/**
	 * Higher priorities load first.
	 */
	default int getPriority() {
		return 0;
	}

	/**
	 * Runs after the segment has been loaded.
	 */
	default void doWork() {
	}
}
