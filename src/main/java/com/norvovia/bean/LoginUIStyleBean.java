/*
 * Marks which login screen style to use: a closed set of two nested final classes implementing the
 * interface, each a singleton reached through its INSTANCE field.
 */
package com.norvovia.bean;

import androidx.annotation.NonNull;
import androidx.compose.runtime.internal.StabilityInferred;

public interface LoginUIStyleBean {

    @StabilityInferred(parameters = 1)
    final class WeChatStyle implements LoginUIStyleBean {

        public static final int $stable = 0;

        @NonNull
        public static final WeChatStyle INSTANCE = new WeChatStyle();

        /**
         * Private, so INSTANCE stays the only object of this class and instances can be compared
         * by identity.
         */
        private WeChatStyle() {
        }
    }

    @StabilityInferred(parameters = 1)
    final class JIGUANGStyle implements LoginUIStyleBean {

        public static final int $stable = 0;

        @NonNull
        public static final JIGUANGStyle INSTANCE = new JIGUANGStyle();

        private JIGUANGStyle() {
        }
    }
}
