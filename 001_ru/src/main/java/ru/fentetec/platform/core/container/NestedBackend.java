/*
 * Namespaces the attributes of a wrapped ContextBackend by prefixing each key with the section
 * name and a hyphen, so section "user" stores "name" under "user-name".
 */
package ru.fentetec.platform.core.container;

/**
 * ContextBackend that prefixes keys with section name
 * 
 */
public class NestedBackend implements ContextBackend {
	private final ContextBackend backend;
	private final String prefix;
	
	public NestedBackend(String section, ContextBackend backend) {
		this.prefix = section + "-";
		this.backend = backend;
	}
	
	@Override
	public void dispose() {
		// Dispose and reset go to the wrapped backend unchanged, so they affect every section's
		// entries, not only this prefix.
		backend.dispose();
	}
	
	@Override
	public void reset() {
		backend.reset();
	}
	
	@Override
	public Object getAttribute(String attribute) {
		return backend.getAttribute(prefix + attribute);
	}
	
	@Override
	public boolean hasAttribute(String attribute) {
		return backend.hasAttribute(prefix + attribute);
	}
	
	@Override
	public void putAttribute(String attribute, Object value) {
		backend.putAttribute(prefix + attribute, value);
	}
}
