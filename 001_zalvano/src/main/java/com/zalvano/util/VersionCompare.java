/*
 * Orders dotted numeric version strings, where a "-SNAPSHOT" suffix ranks just below the matching
 * release. The comparator first compares the shared segments as integers. If those are equal, it
 * checks extra non-zero segments, and finally the snapshot flag. compare turns the comparator's
 * sign into a true or false answer for an Operator.
 */
package com.zalvano.util;

import com.zalvano.log.ZalvanoLogger;

import java.util.Arrays;
import java.util.Comparator;

public class VersionCompare {

    public enum Operator {
        LESS_THAN, LESS_THAN_EQUAL, EQUALS, GREATER_THAN, GREATER_THAN_EQUAL
    }

    public static Comparator<String> getVersionStringComparator() {

        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String v1, String v2) {
                if (v1 == null || v2 == null) {
                    throw new IllegalArgumentException("Null strings not allowed v1:" + v1 + " v2:" + v2);
                }
                // test for -SNAPSHOT tag
                // rule is:
                // -SNAPSHOT < [0-9] , means -SNAPSHOT versions are LESS than the actual released ones
                int pos1 = v1.indexOf("-SNAPSHOT");
                int pos2 = v2.indexOf("-SNAPSHOT");
                // The suffix is stripped only when it follows at least one character. The flag
                // records it so the version can still rank below its release later.
                if (pos1 > 0) {
                    v1 = v1.substring(0, pos1);
                }
                if (pos2 > 0) {
                    v2 = v2.substring(0, pos2);
                }
                boolean v1Disadvantage = pos1 > 0;
                boolean v2Disadvantage = pos2 > 0;

                // "1.10" versus "1.9" compares 10 with 9 numerically and gives +1, where a plain
                // string comparison would give the opposite.
                String[] s1 = v1.split("\\.");
                String[] s2 = v2.split("\\.");
                // Only the shared segments are parsed. Extra segments are never parsed and are
                // only checked against the literal "0".
                int length = Math.min(s1.length, s2.length);
                int compare = 0;
                try {
                    for (int i = 0; i < length; i++) {
                        // integer parse does not like "0-SNAPSHOT" version string
                        int i1 = Integer.parseInt(s1[i]);
                        int i2 = Integer.parseInt(s2[i]);

                        compare = new Integer(i1).compareTo(i2);
                        if (compare != 0) {
                            // V1 < V2 or V1 > V2 decides
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                    ZalvanoLogger.log.error("", e);
                    // Any non-numeric shared segment is logged and rethrown as
                    // IllegalArgumentException, so callers of compare see that exception.
                    throw new IllegalArgumentException(
                            "Version string have to contains digits only! A number format exception was thrown!");
                }
                // if all analyzed digits are the "same", extra digits or the SNAPSHOT tag make a difference
                if (compare == 0) {
                    // Trailing zero segments do not count. "1.2.0" versus "1.2" falls through to
                    // the snapshot check and gives 0 when neither version is a snapshot.
                    if (s1.length > s2.length && Arrays.stream(s1, length, s1.length).anyMatch(p -> !p.equals("0"))) {
                        // V1 is larger than V2, sign is + (bigger)
                        compare = +1;

                    } else if (s2.length > s1.length && Arrays.stream(s2, length, s2.length).anyMatch(p -> !p.equals("0"))) {
                        // V2 is larger than V1, sign is - (smaller)
                        compare = -1;

                    } else {
                        // Example: "1.2-SNAPSHOT" versus "1.2" has equal segments and no extras,
                        // so it returns -1.
                        if (v1Disadvantage && !v2Disadvantage) {
                            compare = -1;
                        } else if (!v1Disadvantage && v2Disadvantage) {
                            compare = 1;
                        }
                        // else both or neither are SNAPSHOT versions, compare stays 0

                    }
                }
                return compare;
            }
        };
        return comparator;
    }

    public static boolean compare(Operator op, String v1, String v2) throws IllegalArgumentException {
        // A new comparator is built on every call. A null Operator makes the switch throw
        // NullPointerException.
        int compare = getVersionStringComparator().compare(v1, v2);
        switch (op) {
        case LESS_THAN:
            return compare < 0;
        case LESS_THAN_EQUAL:
            return compare < 0 || compare == 0;
        case EQUALS:
            return compare == 0;
        case GREATER_THAN:
            return compare > 0;
        case GREATER_THAN_EQUAL:
            return compare > 0 || compare == 0;
        default:
            throw new IllegalArgumentException("Invalid operation found!");
        }
    }

    public static void main(String[] args) {
        // The first segment decides, 3 against 2, so the snapshot flag is never consulted. The
        // program prints false, false, false, true, true.
        String v1 = "3.0.0-SNAPSHOT";
        String v2 = "2.4.0";

        int i = 0;
        System.out.println(++i + ":" + compare(Operator.LESS_THAN, v1, v2));
        System.out.println(++i + ":" + compare(Operator.LESS_THAN_EQUAL, v1, v2));
        System.out.println(++i + ":" + compare(Operator.EQUALS, v1, v2));
        System.out.println(++i + ":" + compare(Operator.GREATER_THAN, v1, v2));
        System.out.println(++i + ":" + compare(Operator.GREATER_THAN_EQUAL, v1, v2));

    }

}
