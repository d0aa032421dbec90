/*
 * Holds a single lazily created instance through a nested holder class.
 */
package com.norvabex.sspsdk.feedback;

class FeedbackSingleton {
    private FeedbackSingleton() {}

    static class InstanceHolder {
        static final FeedbackSingleton INSTANCE = new FeedbackSingleton();
    }
}
