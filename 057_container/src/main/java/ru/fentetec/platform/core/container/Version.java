package ru.fentetec.platform.core.container;

/**
 * A dot-separated version such as "7.6.5.0": major, minor, sequence (build number) and revision.
 * Missing parts count as 0, so "7.6" equals "7.6.0.0"; an unknown (null) version is lower than
 * any other.
 */
public class Version {

    private static final int MAJOR = 0;
    private static final int MINOR = 1;
    private static final int SEQUENCE = 2;
    private static final int REVISION = 3;

    private final String stringVersion;

    private final int[] parts;

    /**
     * An unknown version.
     */
    public Version() {
        this(null);
    }

    /**
     * @throws NumberFormatException if a part is not a number
     */
    public Version(String version) {
        this.stringVersion = version;
        this.parts = parse(version);
    }

    private static int[] parse(String version) {
        if (version == null || version.trim().isEmpty()) {
            return new int[0];
        }
        String[] items = version.trim().split("\\.");
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Integer.parseInt(items[i].trim());
        }
        return result;
    }

    /**
     * The version as it was given, null for an unknown one.
     */
    public String getStringVersion() {
        return stringVersion;
    }

    public String getMajor() {
        return String.valueOf(part(MAJOR));
    }

    public String getMinor() {
        return String.valueOf(part(MINOR));
    }

    public String getSequence() {
        return String.valueOf(part(SEQUENCE));
    }

    public String getRevision() {
        return String.valueOf(part(REVISION));
    }

    /**
     * True if this version is lower than the given one, e.g. "7.5.9" is lower than "7.6".
     */
    public boolean lt(String version) {
        return compareTo(new Version(version)) < 0;
    }

    /**
     * True if this version is the given one or higher.
     */
    public boolean ge(String version) {
        return compareTo(new Version(version)) >= 0;
    }

    private int compareTo(Version other) {
        if (parts.length == 0 || other.parts.length == 0) {
            return Integer.compare(parts.length == 0 ? 0 : 1, other.parts.length == 0 ? 0 : 1);
        }
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int result = Integer.compare(part(i), other.part(i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private int part(int index) {
        return index < parts.length ? parts[index] : 0;
    }
}
