/*
 * Carries one account query result across processes as a Parcelable made only of String fields.
 * writeToParcel writes the fields in a fixed order, and PPTVAccountResultInfoCreator, exposed
 * through CREATOR, reads them back in that same order into a new instance, so the two field lists
 * must change together. toString renders every field for logging.
 */
package com.ixraren.mobile.ppaccount.accountinfo.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All fields are public and mutable, and any of them may be null; writeString and readString carry
 * null through unchanged.
 */
public class PPTVAccountResultInfo implements Parcelable {
    /**
     * Integer outcome codes kept beside the fields; note that mErrorCode itself is held as a
     * String, not an int.
     */
    public static final int QUERY_SUCCESS = 0;
    public static final int QUERY_FAILURE_TOKEN_OUT_OF_DATE = 1;
    public static final int QUERY_FAILURE_TOKEN_NULL_OR_INCORRECT = 2;
    public static final int QUERY_FAILURE_CODE_EXCEPTION = 3;
    public static final int QUERY_FAILURE_USERNAME_NULL = 4;
    public static final int QUERY_FAILURE_USERNAME_NOT_EXIST = 5;
    /** 错误码 */
    public String mErrorCode;
    /** 错误值 */
    public String mMessage;
    /** 用户中心服务器返回的结果 */
    public String mResult;
    /** 用户名 */
    public String mUserName;
    /** 登录名 */
    public String mLoginName;
    /** 头像Url */
    public String mFacePicUrl;
    /** 昵称 */
    public String mNickname;
    /** 性别 */
    public String mGender;
    /** 省份 */
    public String mProvince;
    /** 城市 */
    public String mCity;
    /** 出生日期 */
    public String mBirthday;
    /** 积分等级 */
    public String mLevel;
    /** 用户身份 */
    public String mGradeName;
    /** 积分 */
    public String mCredit;
    /** 经验值 */
    public String mExperience;
    /** 用户流程走到哪里的 */
    public String mStatus;
    /** 电子邮箱 */
    public String mEmail;
    /** 绑定的手机 */
    public String mPhoneNum;
    /** 用户建立的时间 */
    public String mCreateTime;
    /** 用户信息显示的时候应该显示的名字 */
    public String mDisplayName;
    /** 昵称净化的状态 */
    public String mNickNameStatus;
    /** 头像净化状态 */
    public String mFacePicStatus;
    /**
     * Written last and read last; a new field must be added to both writeToParcel and
     * createFromParcel at the same position.
     */
    public String mUserId;
    
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects, which matches
        // a class that writes only strings.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: createFromParcel reads these 23 strings by position, so
        // swapping two lines here would quietly swap their values on the receiving side.
        dest.writeString(mErrorCode);
        dest.writeString(mMessage);
        dest.writeString(mResult);
        dest.writeString(mUserName);
        dest.writeString(mLoginName);
        dest.writeString(mFacePicUrl);
        dest.writeString(mNickname);
        dest.writeString(mGender);
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mBirthday);
        dest.writeString(mLevel);
        dest.writeString(mGradeName);
        dest.writeString(mCredit);
        dest.writeString(mExperience);
        dest.writeString(mStatus);
        dest.writeString(mEmail);
        dest.writeString(mPhoneNum);
        dest.writeString(mCreateTime);
        dest.writeString(mDisplayName);
        dest.writeString(mNickNameStatus);
        dest.writeString(mFacePicStatus);
        dest.writeString(mUserId);
    }
    
    /**
     * Android looks up this exact public static field name when unparcelling, so it must stay
     * named CREATOR.
     */
    public static final Creator<PPTVAccountResultInfo> CREATOR = new PPTVAccountResultInfoCreator();    
   
    @Override
    public String toString() {
        // Contact fields such as email and phone number appear verbatim, so anything that logs
        // this string logs them too.
        StringBuilder builder = new StringBuilder();
        builder.append("PPTVAccountResultInfo [mErrorCode=");
        builder.append(mErrorCode);
        builder.append(", mMessage=");
        builder.append(mMessage);
        builder.append(", mResult=");
        builder.append(mResult);
        builder.append(", mUserName=");
        builder.append(mUserName);
        builder.append(", mLoginName=");
        builder.append(mLoginName);
        builder.append(", mFacePicUrl=");
        builder.append(mFacePicUrl);
        builder.append(", mNickname=");
        builder.append(mNickname);
        builder.append(", mGender=");
        builder.append(mGender);
        builder.append(", mProvince=");
        builder.append(mProvince);
        builder.append(", mCity=");
        builder.append(mCity);
        builder.append(", mBirthday=");
        builder.append(mBirthday);
        builder.append(", mLevel=");
        builder.append(mLevel);
        builder.append(", mGradeName=");
        builder.append(mGradeName);
        builder.append(", mCredit=");
        builder.append(mCredit);
        builder.append(", mExperience=");
        builder.append(mExperience);
        builder.append(", mStatus=");
        builder.append(mStatus);
        builder.append(", mEmail=");
        builder.append(mEmail);
        builder.append(", mPhoneNum=");
        builder.append(mPhoneNum);
        builder.append(", mCreateTime=");
        builder.append(mCreateTime);
        builder.append(", mDisplayName=");
        builder.append(mDisplayName);
        builder.append(", mNickNameStatus=");
        builder.append(mNickNameStatus);
        builder.append(", mFacePicStatus=");
        builder.append(mFacePicStatus);
        builder.append(", mUserId=");
        builder.append(mUserId);
        builder.append("]");
        return builder.toString();
    }    
}
