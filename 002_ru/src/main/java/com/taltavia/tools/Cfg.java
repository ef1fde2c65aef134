package com.taltavia.tools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * <p>
 * The class loads <code>Properties</code> from the file indicated by 
 * the "cfg-file" variable. It has analogous methods as <code>Properties</code> object:
 *	The general contract of the <code>getProperty</code> method
 *	of the <code>Properties</code> class is that it searches for a
 *	property with the specified key in this property list. If the key
 *	is not found in this property list, the default property list, and 
 *	recursively, its defaults, are then checked. The method returns
 *	<code>null</code> if the property is not found.
 * <p>
 * If no system <i>cfg-file</i> property is defined, loadProp prints an error message and exits.
 * <p>
 * All methods and variables are static so it's not necessary
 * (and not allowed) to construct a <code>Cfg</code> object to use it.
 */


public class Cfg
{
    /**
     * Shared list, loaded from the cfg-file on first use and never reloaded.
     */
    private static volatile Properties prop = null;

    /**
     * Per-thread list; when present, lookups and updates in that thread use it instead of prop.
     */
    private static ThreadLocal activeProp = new ThreadLocal();
    
    static { new JDK11_unloading_fix(classForName("com.taltavia.tools.Cfg")); }



    /**
     * Searches for the property with the specified key in this property list.
     * If the key is not found in this property list, the default property list, and 
     * recursively, its defaults, are then checked. The method returns
     * <code>default</code> if the property is not found.
     * <p>
     * The first time <code>getProperty</code> is called, or any other property access is done,
     * <code>these static members</code> are loaded from file specified in <i>cfg-file</i> system property.
     * @param  key   the property key.
     * @return the value in this property list with the specified key value.
     */
    public static String getProperty(String key, String def)
    {
	// A thread's own list takes precedence, and the file is then never loaded on its behalf.
	Properties p = (Properties) activeProp.get();
	if (p != null)
	    return p.getProperty(key,def);

	// Unsynchronized check; loadProp checks again under the class lock, so the file is read only
	// once.
	if ( prop == null )
	    loadProp();
	return prop.getProperty(key,def);
    }

    /**
     * No instances; all members are static.
     */
    private Cfg()
    {
    }

    /**
     * Searches for the property with the specified key in this property list.
     * If the key is not found in this property list, the default property list, and 
     * recursively, its defaults, are then checked. The method returns
     * <code>null</code> if the property is not found.
     * <p>
     * The first time <code>getProperty</code> is called, or any other property access is done,
     * these static members are loaded from file specified in <i>cfg-file</i> system property.
     * @param  key   the property key.
     * @return the value in this property list with the specified key value.
     */
    public static String getProperty(String key)
    {
	Properties p = (Properties) activeProp.get();
	if (p != null)
	    return p.getProperty(key);

	if ( prop == null )
	    loadProp();
	return prop.getProperty(key);
    }
    private static void loadProp()
    {
	// Locks on the Class object, the same monitor a static synchronized method of Cfg would use.
	synchronized (classForName("com.taltavia.tools.Cfg"))
	    {
		if ( prop != null )
		    return;
		String file;
		FileInputStream is;
		Properties loaded = new Properties();
		// Without the cfg-file system property the JVM exits with status -1.
		if( (file=System.getProperty("cfg-file")) == null )
		    {
			Syslog.err("There is no system <cfg-file> property.");
			System.exit(-1);
		    }
		try {
		    // Any failure to open or read the file also ends the JVM with status -1, so callers
		    // never continue with an unloaded prop.
		    loaded.load(is = new FileInputStream(file));
		    is.close();
		} catch ( FileNotFoundException e ) {
		   Syslog.err(new StringBuffer("File not found <").
			      append(file).
			      append(">: ").
			      append(e.toString()).
			      toString());
		    System.exit(-1);
		} catch ( SecurityException e ) {
		    Syslog.err(new StringBuffer("Can't access <").
			       append(file).
			       append(">: ").
			       append(e.toString()).
			       toString());
		    System.exit(-1);
		} catch ( IOException e ) {
		    Syslog.err(new StringBuffer("Can't load file <").
			       append(file).
			       append(">: ").
			       append(e.toString()).
			       toString());
		    System.exit(-1);
		}
		// Only the loading thread gets prop as its per-thread list; other threads reach prop
		// through the static path.
		prop = loaded;
		activeProp.set(prop);
	    }
    }
    
    /**
     * Calls the <tt>Properties</tt> method <code>setProperty</code>. Provided for
     * parallelism with the <tt>getProperty</tt> method. Enforces use of
     * strings for property keys and values. 
     * <p>
     * The first time <code>getProperty</code> or <code>setProperty</code> is called, 
     * or any other property access is done,
     * these static members are loaded from file specified in <i>cfg-file</i> system property.
     *
     * @param key   the key to be placed into this property list.
     * @param value the value corresponding to <tt>key</tt>.
     * @return     the value returned by the active property list,
     *             or <code>null</code> if there is none.
     * @see #getProperty
     */
    public static Object setProperty(String key, String value)
    {
	// A thread with its own list changes only that list, and prop is left untouched.
	Properties p = (Properties) activeProp.get();
	if (p != null)
	    return p.setProperty(key,value);

	if ( prop == null )
	    loadProp();
	Object old = prop.setProperty(key, value);
	// Non-null only if this thread did the load above; the previous value is returned either way.
	p = (Properties) activeProp.get();
	if (p != null)
	    p.setProperty(key,value);
	return old;
    }

    /**
     * Replaces the calling thread's list; passing null sends that thread back to the shared prop.
     */
    public static void setProperties(Properties p)
    {
	activeProp.set(p);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so static initializers and lock
     * expressions need no try block.
     */
    static Class classForName(String classname)
    {
	try
		{
		    return Class.forName(classname);
		}
	    catch (ClassNotFoundException ex)
		{
		    /*
		    ** behave as the compiler: on *OUR* side 
		    ** the ClassNotFoundException is propagated
		    ** as a Error
		    */
		    throw new NoClassDefFoundError(ex.getMessage());
		}
    }

}
