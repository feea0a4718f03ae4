/*
 * Marker interface for download listeners; it declares no methods.
 */
package com.zalnera.download;

public abstract interface OnDownloadListener {
}
