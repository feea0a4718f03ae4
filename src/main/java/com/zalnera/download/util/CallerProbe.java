package com.zalnera.download.util;

/**
 * Exception created only so that the caller's stack trace can be inspected.
 */
final class CallerProbe extends Exception {
}
