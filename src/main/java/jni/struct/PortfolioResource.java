/*
 * One resource entry belonging to a portfolio through pf_seq, sent across Parcels as an element of
 * Portfolio's typed list.
 */
package jni.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class PortfolioResource implements Parcelable {

	public int seq;
	public int pf_seq;
	public String resource_code;
	public int resource_type;
	public String file_name;
	public String org_file_name;
	public String file_path;
	public String regist_dt;
	public int upload_seq;
	public String upload_dt;

	@SuppressWarnings("unused")
	public PortfolioResource(Parcel src) {
		seq = src.readInt();
		pf_seq = src.readInt();
		resource_code = src.readString();
		resource_type = src.readInt();
		file_name = src.readString();
		org_file_name = src.readString();
		file_path = src.readString();
		regist_dt = src.readString();
		upload_seq = src.readInt();
		upload_dt = src.readString();

	}

	/**
	 * Parcelable requires CREATOR, and Portfolio passes it to readTypedList to rebuild each item.
	 */
	public static final Parcelable.Creator<PortfolioResource> CREATOR = new Creator<PortfolioResource>() {

		public PortfolioResource[] newArray(int size) {
			return new PortfolioResource[size];
		}

		public PortfolioResource createFromParcel(Parcel source) {
			return new PortfolioResource(source);
		}
	};

	/**
	 * Builds an item directly, with every field at its default of zero or null.
	 */
	public PortfolioResource() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(seq);
		dest.writeInt(pf_seq);
		dest.writeString(resource_code);
		dest.writeInt(resource_type);
		dest.writeString(file_name);
		dest.writeString(org_file_name);
		dest.writeString(file_path);
		dest.writeString(regist_dt);
		dest.writeInt(upload_seq);
		dest.writeString(upload_dt);
	}

}
