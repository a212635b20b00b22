// Stand-in for the KPSwitch keyboard library (cn.dreamtobe.kpswitch), which is not served:
// only the keyboard hiding the no-order consign search box calls, and the keyboard height the
// web page reports (no keyboard is measured here: the library's default height, 198dp).
package cn.dreamtobe.kpswitch.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    public static int getKeyboardHeight(Context context) {
        return (int) (198 * context.getResources().getDisplayMetrics().density);
    }
}
