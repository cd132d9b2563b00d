package views;

import android.view.View;

public class ViewLookup {

    /**
     * Returns null when the view holds no view with that id.
     */
    public static View findView(View view, int i) {
        return view.findViewById(i);
    }
}
