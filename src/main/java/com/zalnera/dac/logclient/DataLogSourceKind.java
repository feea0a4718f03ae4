package com.zalnera.dac.logclient;

/** The kind of a DataLogSource: a normal log or a realtime online one. */
public enum DataLogSourceKind {
	Normal, RealtimeOnline
}
