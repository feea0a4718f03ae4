package com.zalnera.sdk;

/**
 * The kind of request a DAC interface report is about: it decides which cost goes into the report.
 */
public class DacRequestType {

	public static final int DETAIL = 1;

	public static final int PLAY = 2;

	public static final int OTHER = 3;
}
