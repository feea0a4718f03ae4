/*
 * Holds one name and value pair in the Apache HTTP NameValuePair form, with an extra constructor
 * that re-decodes the value in a given charset. toString, equals and hashCode all work from the
 * same two fields, so pairs with equal name and value compare and hash alike.
 */
package com.ixraren.thridapp;

import java.io.UnsupportedEncodingException;

import org.apache.http.NameValuePair;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.LangUtils;

public class SuningNameValuePair implements Cloneable, NameValuePair {

    private final String name;
    private String value;

    /**
     * Stores both strings as given, with no checks; value may be null.
     */
    public SuningNameValuePair(final String name,
            final String value) {
        super();
        this.name = name;
        this.value = value;
    }
    
    public SuningNameValuePair(final String name,
            final String value, String charset ) {
        super();
        // The message mentions only name, but a null charset throws the same exception.
        if (name == null || charset == null) {
        	throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
		try {
			// The value's bytes in the platform default charset are decoded as charset; if charset
			// is unsupported the exception is only printed and value stays null.
			this.value = new String(value.getBytes(), charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String toString() {
        // Sizes the buffer exactly: name "id" with value "42" gives 2 + 1 + 2 = 5 characters,
        // "id=42", and a null value gives just the name.
        int len = this.name.length();
        if (this.value != null) {
            len += 1 + this.value.length();
        }
        CharArrayBuffer buffer = new CharArrayBuffer(len);
        buffer.append(this.name);
        if (this.value != null) {
            buffer.append("=");
            buffer.append(this.value);
        }
        return buffer.toString();
    }

    public boolean equals(final Object object) {
        if (object == null) return false;
        if (this == object) return true;
        if (object instanceof SuningNameValuePair) {
            SuningNameValuePair that = (SuningNameValuePair) object;
            // Name is compared directly while value goes through LangUtils.equals, so two null
            // values count as equal.
            return this.name.equals(that.name)
                    && LangUtils.equals(this.value, that.value);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Mixes name and then value into the seed, matching the fields equals compares.
        int hash = LangUtils.HASH_SEED;
        hash = LangUtils.hashCode(hash, this.name);
        hash = LangUtils.hashCode(hash, this.value);
        return hash;
    }
    
    /**
     * Object.clone gives a shallow copy; both fields are immutable Strings, so the copy shares
     * them.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
