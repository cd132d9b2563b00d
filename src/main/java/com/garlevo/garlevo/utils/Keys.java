/*
 * Returns GroupStrings.AppIds.appKey, the value PremiumUtils compares the applied key against.
 */
package com.garlevo.garlevo.utils;

import com.garlevo.garlevo.GroupStrings;

public class Keys {

    public static String getSCPRC() {
        return GroupStrings.AppIds.appKey;
    }
}
