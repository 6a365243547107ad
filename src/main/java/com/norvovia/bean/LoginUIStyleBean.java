package com.norvovia.bean;

import androidx.compose.runtime.internal.StabilityInferred;

import annotations.NonNull2;

/**
 * Marker type with two stateless singleton variants. The private constructors keep each INSTANCE
 * unique, so an identity check is enough to tell them apart.
 */
public interface LoginUIStyleBean {

    @StabilityInferred(parameters = 1)
    final class WeChatStyle implements LoginUIStyleBean {

        public static final int $stable = 0;

        @NonNull2
        public static final WeChatStyle INSTANCE = new WeChatStyle();

        private WeChatStyle() {
        }
    }

    @StabilityInferred(parameters = 1)
    final class JIGUANGStyle implements LoginUIStyleBean {

        public static final int $stable = 0;

        @NonNull2
        public static final JIGUANGStyle INSTANCE = new JIGUANGStyle();

        private JIGUANGStyle() {
        }
    }
}
