// Stand-in for the Facebook SDK's Sharer: holds the Result type a share callback receives.
package com.facebook.share;

public interface Sharer {
    final class Result {
        public Result() {
        }
    }
}
