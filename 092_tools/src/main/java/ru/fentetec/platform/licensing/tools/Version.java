/*
 * Represents a five-part dotted version whose parts are kept as strings; shorter constructors fill
 * the missing trailing parts with "0". equals and isZero compare the dotted text, while compareTo
 * parses each part as an int, so "01" and "1" compare as equal yet are not equal. Parts are not
 * checked at construction; a non-numeric part fails only when compareTo parses it. isGreater and
 * isGreaterOrEquals are thin wrappers over compareTo.
 */
package ru.fentetec.platform.licensing.tools;

public class Version implements Comparable<Version> {
    /**
     * Joins the parts in toString.
     */
    public static final String DELIMITER = ".";

    /**
     * Regex-escaped form of the delimiter for APIs such as String.split, where a bare dot would
     * match any character.
     */
    public static final String REGEX_DELIMITER = "\\.";

    /**
     * Equals the number of part fields below.
     */
    public static final int PARTS_COUNT = 5;

    private final String part1;
    private final String part2;
    private final String part3;
    private final String part4;
    private final String part5;

    public Version(String part1, String part2, String part3, String part4, String part5) {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
        this.part5 = part5;
    }

    public Version(String part1, String part2, String part3, String part4) {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
        this.part5 = "0";
    }

    public Version(String part1, String part2, String part3) {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = "0";
        this.part5 = "0";
    }

    public Version(String part1, String part2) {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = "0";
        this.part4 = "0";
        this.part5 = "0";
    }

    public Version(String part1) {
        this.part1 = part1;
        this.part2 = "0";
        this.part3 = "0";
        this.part4 = "0";
        this.part5 = "0";
    }

    public boolean isZero() {
        // Textual test, so new Version("0") is zero but a part written as "00" is not.
        return "0.0.0.0.0".equals(toString());
    }

    @Override
    public String toString() {
        // For example, new Version("2", "1") prints as "2.1.0.0.0".
        return part1 + DELIMITER + part2 + DELIMITER + part3 + DELIMITER + part4 + DELIMITER + part5;
    }

    @Override
    public boolean equals(Object obj) {
        // Two versions are equal when their dotted texts match; any other object falls back to
        // identity equality.
        if (obj instanceof Version) {
            Version version = (Version)obj;
            return this.toString().equals(version.toString());
        }
        return super.equals(obj);
    }

    @Override
    public int compareTo(Version version) {

        // Each part is parsed afresh on every comparison; a non-numeric or out-of-range part
        // throws NumberFormatException.
        int numberPart1 = Integer.parseInt(this.part1);
        int numberPart2 = Integer.parseInt(this.part2);
        int numberPart3 = Integer.parseInt(this.part3);
        int numberPart4 = Integer.parseInt(this.part4);
        int numberPart5 = Integer.parseInt(this.part5);

        int versionNumberPart1 = Integer.parseInt(version.getPart1());
        int versionNumberPart2 = Integer.parseInt(version.getPart2());
        int versionNumberPart3 = Integer.parseInt(version.getPart3());
        int versionNumberPart4 = Integer.parseInt(version.getPart4());
        int versionNumberPart5 = Integer.parseInt(version.getPart5());

        // The first differing part decides. Comparing 2.10 with 2.9 sees 10 against 9 in part two
        // and returns positive, whereas a plain string comparison would rank 2.10 lower.
        if (numberPart1 != versionNumberPart1) {
            return Integer.compare(numberPart1, versionNumberPart1);
        }
        if (numberPart2 != versionNumberPart2) {
            return Integer.compare(numberPart2, versionNumberPart2);
        }
        if (numberPart3 != versionNumberPart3) {
            return Integer.compare(numberPart3, versionNumberPart3);
        }
        if (numberPart4 != versionNumberPart4) {
            return Integer.compare(numberPart4, versionNumberPart4);
        }
        if (numberPart5 != versionNumberPart5) {
            return Integer.compare(numberPart5, versionNumberPart5);
        }
        // все пять частей совпадают
        return 0;
    }

    private String getPart1() {
        return part1;
    }

    private String getPart2() {
        return part2;
    }

    private String getPart3() {
        return part3;
    }

    private String getPart4() {
        return part4;
    }

    private String getPart5() {
        return part5;
    }

    /**
     * Strictly greater, so the same version gives false.
     */
    public boolean isGreater(Version version) {
        return this.compareTo(version) > 0;
    }

    /**
     * True for versions that compare equal, such as "1.01" against "1.1".
     */
    public boolean isGreaterOrEquals(Version version) {
        return this.compareTo(version) >= 0;
    }

}
