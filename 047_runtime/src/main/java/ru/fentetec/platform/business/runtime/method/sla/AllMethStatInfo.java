/*
 * Keeps one process-wide table of method timing values, keyed by a dotted string built from class
 * id, method short name, user, HTTP session id and user session id. Each key maps to a
 * MethodStatInfo with three times, and TimeKind picks which one a public setter or getter touches.
 * get() must run first because it creates the shared map. After that, every access locks the class
 * object.
 */
package ru.fentetec.platform.business.runtime.method.sla;

import java.util.HashMap;

public class AllMethStatInfo
{
    /**
     * Static and shared by all instances; it stays null until the first get() call.
     */
    private static HashMap<String, MethodStatInfo> allMethStatInfo;

    static
    {
        allMethStatInfo = null;
    }

    /**
     * Creates the map once under the class lock, then returns a new instance that holds no state
     * of its own.
     */
    public static synchronized AllMethStatInfo get()
    {
        if (allMethStatInfo == null)
            allMethStatInfo = new HashMap<String, MethodStatInfo>();
        return new AllMethStatInfo();
    }

    private enum TimeKind
    {
        EXECUTE_TIME,
        VALIDATE_TIME,
        DEFAULT_VALIDATE_TIME;
    }

    public void setMethodExecuteTime(String classId, String methShortName, String user, String httpSID, long userSID, long time)
    {
        setTime(classId, methShortName, user, httpSID, userSID, time, TimeKind.EXECUTE_TIME);
    }

    public void setMethodValidateTime(String classId, String methShortName, String user, String httpSID, long userSID, long time)
    {
        setTime(classId, methShortName, user, httpSID, userSID, time, TimeKind.VALIDATE_TIME);
    }

    public void setMethodDefaultValidateTime(String classId, String methShortName, String user, String httpSID, long userSID, long time)
    {
        setTime(classId, methShortName, user, httpSID, userSID, time, TimeKind.DEFAULT_VALIDATE_TIME);
    }

    private void setTime(String classId, String methShortName, String user, String httpSID, long userSID, long time, TimeKind kind)
    {
        // Joining the parts with dots turns classId "C", method "m", user "u", httpSID "s" and
        // userSID 7 into "C.m.u.s.7"; a null string part becomes "null".
        String key = classId + "." + methShortName + "." + user + "."+ httpSID+"."+userSID;
        // This is the same lock that get() takes, so creating the map, looking up a key and
        // inserting an entry never overlap.
        synchronized (AllMethStatInfo.class)
        {
            MethodStatInfo methodStatInfo = allMethStatInfo.get(key);
            // The first time stored for a key creates its entry; later calls overwrite only the
            // chosen field and leave the other two as they are.
            if (methodStatInfo == null)
            {
                methodStatInfo = new MethodStatInfo();
                setTime(methodStatInfo, time, kind);
                allMethStatInfo.put(key, methodStatInfo);
            }
            else
                setTime(methodStatInfo, time, kind);
        }
    }

    private void setTime(MethodStatInfo methodStatInfo, long time, TimeKind kind)
    {
        switch (kind)
        {
            case EXECUTE_TIME:
                methodStatInfo.setMethodЕxecuteTime(time);
                break;
            case VALIDATE_TIME:
                methodStatInfo.setMethodValidateTime(time);
                break;
            case DEFAULT_VALIDATE_TIME:
                methodStatInfo.setMethodDefaultValidateTime(time);
                break;
        }
    }

    private long getTime(MethodStatInfo methodStatInfo, TimeKind kind)
    {
        switch (kind)
        {
            case EXECUTE_TIME:
                return methodStatInfo.getMethodЕxecuteTime();
            case VALIDATE_TIME:
                return methodStatInfo.getMethodValidateTime();
            case DEFAULT_VALIDATE_TIME:
                return methodStatInfo.getMethodDefaultValidateTime();
        }
        // Reached only if kind matches none of the three cases above.
        return 0;
    }

    public Long getMethodExecuteTime(String classId, String methShortName, String user, String httpSID, long userSID)
    {
        return getTime(classId, methShortName, user, httpSID, userSID, TimeKind.EXECUTE_TIME);
    }

    public Long getMethodValidateTime(String classId, String methShortName, String user, String httpSID, long userSID)
    {
        return getTime(classId, methShortName, user, httpSID, userSID, TimeKind.VALIDATE_TIME);
    }

    public Long getMethodDefaultValidateTime(String classId, String methShortName, String user, String httpSID, long userSID)
    {
        return getTime(classId, methShortName, user, httpSID, userSID, TimeKind.DEFAULT_VALIDATE_TIME);
    }

    /**
     * A missing key and a stored 0 both come back as 0; the public getters box this result into a
     * Long.
     */
    private long getTime(String classId, String methShortName, String user, String httpSID, long userSID, TimeKind kind)
    {
        String key = classId + "." + methShortName + "." + user + "."+ httpSID+"."+userSID;
        synchronized (AllMethStatInfo.class)
        {
            MethodStatInfo methodStatInfo = allMethStatInfo.get(key);
            if (methodStatInfo != null)
                return getTime(methodStatInfo, kind);
        }
        return 0;
    }

    public void deleteValue(String classId, String methShortName, String user, String httpSID, long userSID)
    {
        String key = classId + "." + methShortName + "." + user + "."+ httpSID+"."+userSID;
        synchronized (AllMethStatInfo.class)
        {
            // Drops all three times for the key at once; HashMap.remove ignores a missing key.
            allMethStatInfo.remove(key);
        }
    }
}
