/*
 * Finds public methods annotated with JUnit @Test on subclasses of the platform Package type
 * inside one package of the current OSGi bundle, and runs each one on its own thread through
 * TestRunner. run() first turns the bundle entry for the package into a physical URL; when the
 * entry content is an archive stream, it goes through a temporary zip file. It then scans that URL
 * with Reflections and waits until every test thread has ended. Results live in two static
 * concurrent maps that TestRunner fills through putSucTest and putErrTest. run() clears them at
 * its start, so reports are valid only after run returns and before the next run.
 */
package ru.fentetec.platform.business.app.testing_in_osgi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.vfs.VirtualFile;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.reflections.Reflections;
import org.reflections.util.ConfigurationBuilder;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.vfs.VFSAssistant;

/**
 * Класс поиска и запуска тестов в заданном пакете.
 */
public class TestController {

    private static Log log = LogFactory.getLog(TestController.class);

    /**
     * Static and shared by every instance and every TestRunner thread. Keys are Method.toString()
     * values and values are the text "success".
     */
    static ConcurrentMap<String, String> sucTest = new ConcurrentHashMap<String, String>();

    /**
     * Keys are Method.toString() values and values are the full stack trace of the failure.
     */
    static ConcurrentMap<String, String> errTest = new ConcurrentHashMap<String, String>();

    /**
     * Counts threads started in the current run, not results; run() resets it to 0.
     */
    int qtTests = 5;
    /**
     * Must be at least 1. The admission loop in run() waits while the active thread count is
     * greater than or equal to this value, so 0 would never admit a test.
     */
    private int restThreads = 1;
    private String namespacePackage = "test.core2";
    
    public TestController(int restThreads, String namespacePackage) {
    	this.restThreads = restThreads;
    	this.namespacePackage = namespacePackage;
    }
    
    /**
     * Guards against a second run on the same instance. It is checked only after the package path
     * has been resolved, and the finally block still logs the counts on that early return.
     */
    private boolean started;
    public void run() {
    	int u =0;
    	sucTest.clear();
    	errTest.clear();
        
        qtTests = 0;
        
        try {
        	URL urlPath = null;
        	Bundle thisBundle = FrameworkUtil.getBundle(this.getClass());
        	// Converts the dotted package name to a bundle path; for example, "test.core2" becomes
        	// "test/core2".
        	String namespaceCorrect = namespacePackage.replace('.', '/');
        	// The content is either an InputStream of an archive or some other object that
        	// VFSAssistant.getPhysicalPath can resolve.
        	Object content = thisBundle.getEntry("/"+namespaceCorrect).getContent();
        	if (content instanceof InputStream) {
        		// Содержимое пакета пришло потоком архива: сохраняем во временный файл
        		// и определяем физический путь по первому найденному классу
        		FileOutputStream fos = null;
        		BufferedInputStream bis = null;
        		File file = null;
        		ZipFile tmpZipFile = null;
        		try {
        			String tmpDir = System.getProperty("java.io.tmpdir");
        			// Each run gets its own uniquely named temporary file.
        			file = File.createTempFile("tmpFile", null, new File(tmpDir));
        			file.createNewFile();
        			// Assumes the archive stream is a BufferedInputStream; any other stream type
        			// fails with a ClassCastException.
        			bis = (BufferedInputStream)content;
        			byte[] bytes = IOUtils.toByteArray(bis);
        			fos = new FileOutputStream(file);
        			IOUtils.write(bytes, fos);
        			VirtualFile pathVirualfile = null;
        			tmpZipFile = new ZipFile(file); 
	        		Enumeration<? extends ZipEntry> entries = tmpZipFile.entries();
	        		int i = 0;
	        		// Stops at the first .class entry whose bundle URL contains the package path,
	        		// and uses that file's physical directory as the scan root. If no entry
	        		// matches, urlPath stays null.
	        		while (entries.hasMoreElements()) {
	        			ZipEntry entry = entries.nextElement();
	        			if (entry.getName().endsWith(".class")) {
		        			URL urlPathFile = thisBundle.getEntry("/"+namespaceCorrect+"/"+entry.getName());
		        			if (urlPathFile.toString().contains(namespaceCorrect)) {
		        				urlPath = VFSAssistant.getPhysicalPathDir(urlPathFile.getContent(), namespaceCorrect).toURL();
		        				break;
		        			}
	        			} 
	        			i++;
	        		}
        		} catch (IOException e) {
        			log.error(e.getMessage(), e);
        			// Rethrowing hands control to the outer catch, which logs the error, clears
        			// started and returns without running any test.
        			throw e;
        		} finally {
        			IOUtils.closeQuietly(bis);
        			IOUtils.closeQuietly(fos);
        			if (tmpZipFile != null) {
        				tmpZipFile.close();
        			}
        			// The temporary copy is removed on every path. A failed delete is only logged.
        			if (file != null && file.exists()) {
        				try {
							FileUtils.forceDelete(file);
						} catch (IOException e) {
							log.error("File was not removed: "+file.getAbsolutePath());
							log.error(e.getMessage(), e);
						}
        			}
        		}
        	} else {
        		urlPath = VFSAssistant.getPhysicalPath(content).toURL();
        	}
        	log.info("START "+namespacePackage +": " + Thread.currentThread());
        	if(started){
        		return;
        	}
        	started = true;
        	// A dedicated group makes activeCount() count only the test threads started here.
        	ThreadGroup group = new ThreadGroup("OSGI testing");
            Reflections reflections = new Reflections(new ConfigurationBuilder().setUrls(new URL[]{urlPath}));
            // Only classes reachable from urlPath are scanned. getMethods() also returns inherited
            // public methods, so an inherited @Test method runs for each subclass.
            Set<Class<? extends ru.fentetec.platform.core.runtime.type.Package>> allClasses = reflections.getSubTypesOf(ru.fentetec.platform.core.runtime.type.Package.class);
            for (Class<? extends ru.fentetec.platform.core.runtime.type.Package> cls : allClasses) {
            	Method[] methods = cls.getMethods();
            	for (int i = 0; i < methods.length; i++) {
            		Test testAnnotation = methods[i].getAnnotation(Test.class);
            		if (testAnnotation != null) {
            			// Polls every 200 ms. For example, with restThreads 2, a third test waits
            			// until one of the first two threads ends.
            			while(group.activeCount() >= restThreads) {
            				Thread.sleep(200);
            			}
            			log.info("Starting test : " + methods[i].getName());
            			try {
            				TestRunner testRunner = new TestRunner(cls, methods[i]);
            				Thread testThread = new Thread(group, testRunner, "Test OSGI");
            				testThread.start();
            				qtTests++;
            			} catch (Throwable e) {
                            log.error("Error starting " + methods[i] + ": " + e.getMessage(), e);
                        }
            		}
            	}
            }
            
            // Blocks the caller until every test thread has ended, so the maps are complete when
            // run returns.
            while(group.activeCount() != 0) {
				Thread.sleep(200);
			}
            started = false;
        } catch (Exception e) {
        	started = false;
        	log.error("ERROR", e);
        	return;
        } finally {
        	// Runs on every exit, including the early return and the error path, and writes the
        	// counts from the shared maps.
        	rtl.writelog(new Varchar2("L"), new Varchar2("Success tests: "+sucTest.size()+" Error tests: "+errTest.size()));
            log.info("END "+namespacePackage + ": " + Thread.currentThread());
        }
    }

    /**
     * Builds the same report as getTestResuts and also logs it. Each section appears only when its
     * map is non-empty, but the totals line always appears; for example, one pass and no failures
     * yield one success entry followed by "Succes: 1" and "Error: 0".
     */
    public static String printTestResuts() {
        String result = "";
        if (!sucTest.isEmpty()) {
            result = "   Succes test: \n";
            for (Map.Entry<String, String> testEntry : sucTest.entrySet()) {
                result += "Test: " + testEntry.getKey() + "\nResult: " + testEntry.getValue() + "\n";
            }
        }
        if (!errTest.isEmpty()) {
            result += "\n   Error test: \n";
            for (Map.Entry<String, String> testEntry : errTest.entrySet()) {
                result += "Test: " + testEntry.getKey() + "\nResult: " + testEntry.getValue() + "\n";
            }
        }
        result += "\nSucces: " + sucTest.size() + "\nError: " + errTest.size();
        log.info(result);
        return result;
    }
    
    public static String getTestResuts() {
        String result = "";
        if (!sucTest.isEmpty()) {
            result = "   Succes test: \n";
            for (Map.Entry<String, String> testEntry : sucTest.entrySet()) {
                result += "Test: " + testEntry.getKey() + "\nResult: " + testEntry.getValue() + "\n";
            }
        }
        if (!errTest.isEmpty()) {
            result += "\n   Error test: \n";
            for (Map.Entry<String, String> testEntry : errTest.entrySet()) {
                result += "Test: " + testEntry.getKey() + "\nResult: " + testEntry.getValue() + "\n";
            }
        }
        result += "\nSucces: " + sucTest.size() + "\nError: " + errTest.size();
        return result;
    }

    /**
     * This instance accessor works on the static map, so a map set here replaces it for every
     * instance and every runner.
     */
    public ConcurrentMap<String, String> getSucTest() {
        return sucTest;
    }

    public void setSucTest(ConcurrentMap<String, String> resultTest) {
        sucTest = resultTest;
    }

    /**
     * putIfAbsent keeps the first result stored for a key and returns the earlier value, or null
     * when the key is new.
     */
    public static String putSucTest(String key, String value) {
        return TestController.sucTest.putIfAbsent(key, value);
    }

    public static ConcurrentMap<String, String> getErrTest() {
        return errTest;
    }

    public static void setErrTest(ConcurrentMap<String, String> errTest) {
        TestController.errTest = errTest;
    }

    public static String putErrTest(String key, String value) {
        return TestController.errTest.putIfAbsent(key, value);
    }

	public int getRestThreads() {
		return restThreads;
	}

	public void setRestThreads(int restThreads) {
		this.restThreads = restThreads;
	}

	public String getNamespacePackage() {
		return namespacePackage;
	}

	public void setNamespacePackage(String namespacePackage) {
		this.namespacePackage = namespacePackage;
	}
}
