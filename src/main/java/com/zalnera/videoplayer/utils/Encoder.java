/*
 * This is the contract that Base64 delegates to. It encodes or decodes a byte range, or decodes a
 * string, into an OutputStream, returns an int and passes on IOException.
 */
package com.zalnera.videoplayer.utils;

import java.io.IOException;
import java.io.OutputStream;

public abstract interface Encoder
{
  public abstract int encode(byte[] data, int off, int length, OutputStream out)
    throws IOException;

  public abstract int decode(byte[] data, int off, int length, OutputStream out)
    throws IOException;

  public abstract int decode(String data, OutputStream out)
    throws IOException;
}
