/*
 * Holds a name/value pair that can cross a Parcel, along with string keys and flag values used for
 * request parameters. The name is required at construction and is the only input to hashCode.
 * writeToParcel writes name then value, and the private Parcel constructor reads them back in that
 * order; SNUrlMakerCreator reaches it through the byte-tagged constructor.
 */
package com.ixraren.accountmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class SNUrlMaker implements Parcelable {
	/** whether need return cookiestore */
	public static final String NEED_RETURN_COOKIESTORE = "isNeedCookieStore";

	public static final String SERVLET_AND_ACTION = "servlet";

	public static final String SERVER_URL = "server_url";

	public static final String URL_LOGONID = "logonId";

	public static final String URL_LOGONPWD = "logonPassword";
	/**
	 * if the request operation sets up Asynctask's LISTENER,and the LISTENER
	 * will feedback by using the string to switch the callBackStatus.
	 */
	public static final String REQUEST_RESULT = "request_result";
	/** it can set value 1(post) or 2 (get) */
	public static final String REQUEST_TYPE = "request_type";

	public static final String ENCRYPT_TYPE = "encrypt_type";
	public static final String PBE_ENCRYPT_TYPE = "pbe_encrypt_type";
	/**
	 * The input-type flags are separate bits, so they combine by addition or OR.
	 */
	public static final int INPUTTYPE_CELLPHONE = 1 << 0;
	public static final int INPUTTYPE_MAILBOX = 1 << 1;
	public static final int INPUTTYPE_NICKNAME = 1 << 2;
	public static final String INPUT_TYPE = "input_type";
	/**
	 * 4 + 2 + 1 = 7, which sets all three input-type bits.
	 */
	public static final int DEFAULT_INPUT_TYPE = (1 << 2) + (1 << 1)
			+ (1 << 0);

	public SNUrlMaker(String name, String value) {
		// A null name is rejected because hashCode dereferences it; a null value is accepted.
		if (name == null) {
			throw new IllegalArgumentException("name cannot be null");
		}
		this.name = name;
		this.value = value;
	}

	private final String name;
	private String value;

	public static final Creator<SNUrlMaker> CREATOR = new SNUrlMakerCreator();

	@Override
	public int hashCode() {
		int result = 17;

		// For the name "a", whose hashCode is 97, the result is 31 * 17 + 97 = 624; the value
		// plays no part.
		result = 31 * result + name.hashCode();

		return result;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: name first, then value.
		dest.writeString(name);
		dest.writeString(value);
	}

	private SNUrlMaker(Parcel in) {
		name = in.readString();
		value = in.readString();
	}

	// package-level entry for the creator class
	SNUrlMaker(Parcel in, byte unused) {
		// The unused byte only gives this package-visible constructor a signature distinct from
		// the private one, so SNUrlMakerCreator can reach it.
		this(in);
	}
}
