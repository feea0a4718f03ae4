/*
 * Rebuilds PPTVAccountResultInfo objects from a Parcel for the CREATOR field, reading strings in
 * exactly the order writeToParcel wrote them.
 */
package com.ixraren.mobile.ppaccount.accountinfo.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class PPTVAccountResultInfoCreator implements Parcelable.Creator<PPTVAccountResultInfo> {
    
    @Override
    public final PPTVAccountResultInfo createFromParcel(Parcel in) {
        // Starts from a blank instance, so any field not read below stays null.
        PPTVAccountResultInfo resultInfo = new PPTVAccountResultInfo();
        // Each readString takes the next string from the parcel; the sequence mirrors
        // writeToParcel line by line, and one mismatch shifts every later value into the wrong
        // field.
        resultInfo.mErrorCode = in.readString();
        resultInfo.mMessage = in.readString();
        resultInfo.mResult = in.readString();
        resultInfo.mUserName = in.readString();
        resultInfo.mLoginName = in.readString();
        resultInfo.mFacePicUrl = in.readString();
        resultInfo.mNickname = in.readString();
        resultInfo.mGender = in.readString();
        resultInfo.mProvince = in.readString();
        resultInfo.mCity = in.readString();
        resultInfo.mBirthday = in.readString();
        resultInfo.mLevel = in.readString();
        resultInfo.mGradeName = in.readString();
        resultInfo.mCredit = in.readString();
        resultInfo.mExperience = in.readString();
        resultInfo.mStatus = in.readString();
        resultInfo.mEmail = in.readString();
        resultInfo.mPhoneNum = in.readString();
        resultInfo.mCreateTime = in.readString();
        resultInfo.mDisplayName = in.readString();
        resultInfo.mNickNameStatus = in.readString();
        resultInfo.mFacePicStatus = in.readString();
        resultInfo.mUserId = in.readString();
        return resultInfo;
    }

    @Override
    public final PPTVAccountResultInfo[] newArray(int size) {
        // Only allocates; all size slots start as null.
        return new PPTVAccountResultInfo[size];
    }
}
