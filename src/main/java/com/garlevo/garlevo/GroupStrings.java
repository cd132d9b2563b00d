/*
 * Looks up the favorites group label from the Context's string resources, and holds a constant app
 * key inside a nested interface.
 */
package com.garlevo.garlevo;

import android.content.Context;

public class GroupStrings {

    public static String getFavoritesGroupName(Context context){
        return context.getString(R.string.group_favorites);
    }

    public interface AppIds {
        /**
         * Concatenates to "com.garlevo.garlevo12031" with no separator.
         */
        public static final String appKey = "com.garlevo.garlevo" + 12031;
    }
}
