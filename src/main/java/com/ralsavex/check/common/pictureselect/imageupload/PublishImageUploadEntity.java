/*
 * Holds the state of one image moving through an upload: its local path, server and upload
 * addresses, token, progress value, hashes and beautify paths. It implements Parcelable so an
 * instance can pass between Android components through a Parcel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so the two must change together. Two
 * getters substitute values for empty fields, which toString does not.
 */
package com.ralsavex.check.common.pictureselect.imageupload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PublishImageUploadEntity implements Parcelable {

	private String serverUrl;
	private String localImagePath;
	private String uploadUrl;
	private int width, height;
	private String token;
	private int code;
	private double per;
	private String md5;
	private boolean isBeautified;
	private String beforeBeautifiedPath;
	private String beautifiedPath;
	/**
	 * Defaults to 0; isFormatOne is true only when this holds exactly 1.
	 */
	private int format = 0;
	private String imagePHash;

	public PublishImageUploadEntity() {
	}

	/**
	 * Field order here must mirror writeToParcel one for one; inserting or reordering a field in
	 * only one of them shifts every later read onto the wrong value. isBeautified comes back as a
	 * byte, and any nonzero value means true.
	 */
	protected PublishImageUploadEntity(Parcel in) {
		serverUrl = in.readString();
		localImagePath = in.readString();
		uploadUrl = in.readString();
		width = in.readInt();
		height = in.readInt();
		token = in.readString();
		code = in.readInt();
		per = in.readDouble();
		md5 = in.readString();
		isBeautified = in.readByte() != 0;
		beforeBeautifiedPath = in.readString();
		beautifiedPath = in.readString();
		format = in.readInt();
		imagePHash = in.readString();
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getLocalImagePath() {
		// Returns an empty string instead of null, so callers can use the result without a null
		// check; the stored field itself may still be null.
		return localImagePath == null ? "" : localImagePath;
	}

	public int getFormat() {
		return format;
	}

	public boolean isFormatOne() {
		return getFormat() == 1;
	}

	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public double getPer() {
		return per;
	}

	public void setPer(double per) {
		this.per = per;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serverUrl);
		dest.writeString(localImagePath);
		dest.writeString(uploadUrl);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(token);
		dest.writeInt(code);
		dest.writeDouble(per);
		dest.writeString(md5);
		dest.writeByte((byte) (isBeautified ? 1 : 0));
		dest.writeString(beforeBeautifiedPath);
		dest.writeString(beautifiedPath);
		dest.writeInt(format);
		dest.writeString(imagePHash);
	}

	/**
	 * Android finds this static field by name to rebuild instances and typed arrays from a Parcel;
	 * newArray only allocates, leaving every slot null.
	 */
	public static final Creator<PublishImageUploadEntity> CREATOR = new Creator<PublishImageUploadEntity>() {
		@Override
		public PublishImageUploadEntity createFromParcel(Parcel in) {
			return new PublishImageUploadEntity(in);
		}

		@Override
		public PublishImageUploadEntity[] newArray(int size) {
			return new PublishImageUploadEntity[size];
		}
	};

	public String getServerUrl() {
		// TextUtils.isEmpty is true for both null and "", so either case yields the built-in
		// default address; any non-empty stored value is returned unchanged.
		return TextUtils.isEmpty(serverUrl) ?
				"https://upload.imagecdn.example/"
				: serverUrl;
	}

	public String getImagePHash() {
		return imagePHash;
	}

	public void setImagePHash(String imagePHash) {
		this.imagePHash = imagePHash;
	}

	@Override
	public String toString() {
		// Prints the raw fields, not the getters, so a null local path shows as "null" and an
		// empty serverUrl is not replaced by the default.
		return "PublishImageUploadEntity{" +
				"serverUrl='" + serverUrl + '\'' +
				", localImagePath='" + localImagePath + '\'' +
				", uploadUrl='" + uploadUrl + '\'' +
				", width=" + width +
				", height=" + height +
				", token='" + token + '\'' +
				", code=" + code +
				", per=" + per +
				", md5='" + md5 + '\'' +
				", isBeautified='" + isBeautified + '\'' +
				", beforeBeautifiedPath='" + beforeBeautifiedPath + '\'' +
				", beautifiedPath='" + beautifiedPath + '\'' +
				", format='" + format + '\'' +
				", imagePHash='" + imagePHash + '\'' +
				'}';
	}
}
