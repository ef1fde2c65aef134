/*
 * Keeps one process-wide license state for remote calls, read from two executor sensors through
 * BusinessAPI. checkFromSettings always refreshes and fails unless the main sensor reports VALID
 * or WARNING. checkFromOperation refreshes only when more than a day has passed since the last
 * attempt. It then requires a valid state and, when the permitted set is non-empty, requires the
 * upper-cased operation name to be in that set. An empty set allows every operation.
 */
package ru.fentetec.platform.web.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

public class WebProxyGuard {

  private static ILogger log = Logger.getLogger(WebProxyGuard.class);

  private static final String GUARD_SENSOR = "2MCA.WEBPROXY";
  private static final String GUARD_SENSOR2 = "2MCA.WEBPROXY.METHODS";

  /**
   * A name starts with a letter followed by word characters, '#' or '$'. opPattern accepts nothing
   * or a comma list of Name.Name pairs, so the limit "a.b , c.d" becomes "A.B,C.D" after
   * whitespace removal and upper-casing, and matches.
   */
  private static final String namePattern="[a-zA-Z]+(\\w|#|_|\\$)*";

  private static final String opPattern=
    "(("+namePattern+"\\."+namePattern+")"+
    "(,"+namePattern+"\\."+namePattern+")*)?"
  ;

  private static long DAY_IN_MILIS = 86400000;

  private boolean isValid = false;
  // An empty set means that all operations are permitted
  private Set<String> permittedOperations = null;
  /**
   * -1 marks the invalid state, so any later set replaces it, including the empty set, whose hash
   * is 0.
   */
  private int permittedOperationsHash = -1;
  private long lastUpdateTimestamp = 0;

  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed instance.
   */
  private static volatile WebProxyGuard instance;

   public static WebProxyGuard getInstance() {
 		WebProxyGuard localInstance = instance;
 		if (localInstance == null) {
 			synchronized (WebProxyGuard.class) {
 				localInstance = instance;
 				if (localInstance == null) {
 					instance = localInstance = new WebProxyGuard();
 				}
 			}
 		}
 		return localInstance;
 	}

  /**
   * Skips the write when the new hash equals the stored one; the hash is compared again under the
   * lock so concurrent refreshes do not both write.
   */
  private void setPermittedOperations(Set<String> set,int setHash ) {
    if(setHash != permittedOperationsHash) {
      synchronized (this) {
        if(setHash != permittedOperationsHash) {
          permittedOperations = set;
          permittedOperationsHash = setHash;
        }
      }
    }
  }

  private void setPermittedOPerationsAll() {
    setPermittedOperations(new HashSet<String>(), 0);
  }

  private void checkForUpdateGuard2() throws ApplicationException{
    String option2 = BusinessAPI.get().executor_get_status(GUARD_SENSOR2);
    // A null status or NOT EXISTS allows every operation. VALID or WARNING reads the limit string.
    // Any other status throws.
    if (option2!= null) {
        if (option2.matches("VALID|WARNING")) {
          String optionValue = BusinessAPI.get().executor_get_limit(GUARD_SENSOR2);
          String trimmedOptionValue = optionValue.replaceAll("\\s", "").toUpperCase();
          if (trimmedOptionValue.isEmpty())
            setPermittedOPerationsAll();
          else {
            if (!trimmedOptionValue.matches(opPattern)) {
              log.error(String.format("Invalid operation sensor (%s) value: %s", GUARD_SENSOR2, trimmedOptionValue));
              throw new ApplicationException(String.format("Invalid operation sensor (%s) value: %s", GUARD_SENSOR2, trimmedOptionValue));
            }
            String[] po = trimmedOptionValue.split(",");
            Set<String> permittedOperations = new HashSet<String>(Arrays.asList(po));
            int permittedOperationsHash = permittedOperations.hashCode();
            setPermittedOperations(permittedOperations,permittedOperationsHash);
          }
        } else if (option2.matches("NOT EXISTS"))
          setPermittedOPerationsAll();
        else {
          log.error("RemoteService Bad License");
          throw new ApplicationException("RemoteService Bad License");
        }
    } else
      setPermittedOPerationsAll();
  }

  private void setInvalid() {
    isValid = false;
    permittedOperations = null;
    permittedOperationsHash = -1;
  }

  /**
   * The second sensor is read only when the main one passes. Any exception clears the state before
   * it propagates. The timestamp is set in every outcome, so the next automatic refresh comes a
   * day after this attempt.
   */
  private void checkForUpdateGuard1() throws ApplicationException {
    try {
    String option = BusinessAPI.get().executor_get_status(GUARD_SENSOR);
    if (option != null && option.matches("VALID|WARNING")) {
      checkForUpdateGuard2();
      isValid = true;
    } else {
      setInvalid();
    }
  } catch (Exception e) {
      setInvalid();
      throw e;
    }finally {
      lastUpdateTimestamp = System.currentTimeMillis();
    }
  }

  public void checkFromSettings() throws ApplicationException {
    checkForUpdateGuard1();
    if(!isValid){
      log.error("RemoteService Bad License");
      throw new ApplicationException("RemoteService Bad License");
    }
  }

  public void checkFromOperation(String operationName) throws ApplicationException{
    if (System.currentTimeMillis() > (lastUpdateTimestamp+ DAY_IN_MILIS)) {
      checkForUpdateGuard1();
    }
    // Both conditions hold only after a refresh in which both sensors passed.
    if(isValid && permittedOperations != null) {
      if (!permittedOperations.isEmpty() && !permittedOperations.contains(operationName.toUpperCase())) {
        log.error(String.format("RemoteService Bad License for Operation %s", operationName));
        throw new ApplicationException(String.format("RemoteService Bad License for Operation %s", operationName));
      }
      return;
    }
    log.error("RemoteService Bad License");
    throw new ApplicationException("RemoteService Bad License");
  }


  public static String getGuardSensor() {
    return GUARD_SENSOR;
  }
  public static String getGuardSensor2() {
    return GUARD_SENSOR2;
  }

  public boolean isValid() {
    return isValid;
  }

  /**
   * Returns a read-only view, or null while the state is invalid.
   */
  public Set<String> getPermittedOperations() {
    if (permittedOperations != null) {
      return Collections.unmodifiableSet(permittedOperations);
    } else {
      return null;
    }
  }

  public long getLastUpdateTimestamp() {
    return lastUpdateTimestamp;
  }

  public int getPermittedOperationsHash() {
    return permittedOperationsHash;
  }
}
