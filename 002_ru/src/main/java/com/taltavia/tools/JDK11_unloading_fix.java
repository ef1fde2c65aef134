package com.taltavia.tools;

/**
 * On JDK 1.1 starts a waiting daemon thread that holds a reference
 *  to the given class, so that the class stays loaded.
 */
public class JDK11_unloading_fix {
  public JDK11_unloading_fix (Class singletonClass) {
    boolean forever = true;
    if (System.getProperty ("java.version").startsWith ("1.1")){
      Thread keeper = new Thread () {
        private Class singleton_class;

        {
          singleton_class = singletonClass;
        }
        // Waits forever; the daemon flag lets the JVM exit anyway, while the field keeps the class
        // reachable.
        public synchronized void run (){ try{wait();}catch (InterruptedException e){} }
      };
      keeper.setDaemon (forever);
      keeper.start();
    }
  }
}
