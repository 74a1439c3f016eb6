package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the support library's ViewCompat under its shrunk name. Only the member the app
 * calls is here.
 */
public class r {

    /** Asks for a redraw of the view on the next animation frame. */
    public static void c(View view) {
        view.postInvalidateOnAnimation();
    }
}
