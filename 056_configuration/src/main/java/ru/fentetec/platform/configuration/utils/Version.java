/*
 * Holds a dotted numeric version given at construction and compares it with a required version.
 * isGreaterOrEquals is simply the negation of isLess.
 */
package ru.fentetec.platform.configuration.utils;

public class Version {
    private final String current;

    public Version(String current) {
        this.current = current;
    }

    /**
     * Compares parts left to right, treating missing current parts as zero. "1.2" is less than
     * "1.2.1" but not less than "1.2.0". Extra current parts are ignored, and a null current value
     * or any parse failure returns false.
     */
    public boolean isLess(String required) {
        if (current == null) {
            return false;
        }
        try {
            int[] curr = parseVersion(this.current);
            int[] req = parseVersion(required);
            for (int pos = 0; pos < req.length; pos++) {
                if (pos >= curr.length) {
                    if (req[pos] > 0) {
                        return true;
                    }
                    continue;
                }
                if (curr[pos] > req[pos]) {
                    return false;
                }
                if (curr[pos] < req[pos]) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isGreaterOrEquals(String required) {
        return !isLess(required);
    }

    /**
     * A non-numeric part such as "2-SNAPSHOT" throws NumberFormatException, which isLess turns
     * into false.
     */
    private int[] parseVersion(String versionString) {
        String[] parts = versionString.split("\\.");
        int[] res = new int[parts.length];
        for (int pos = 0; pos < parts.length; pos++) {
            res[pos] = Integer.parseInt(parts[pos]);
        }
        return res;
    }
}
