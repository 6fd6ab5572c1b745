/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: only the
 * members the app calls. Builder.asCustom hands the popup back to be shown.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Kept for the callers; these popups hold no text field to focus. */
        public Builder autoOpenSoftInput(boolean open) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
