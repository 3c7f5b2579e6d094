/*
 * Portfolio entry that carries its resource list and can be passed through an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The last item in both is the typed list of
 * PortfolioResource, which uses that class's own CREATOR.
 */
package jni.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 
 * note : 포트폴리오 이미지 및 동영상 리스트
 */
public class Portfolio implements Parcelable {

	public int seq;
	public int portfolio_type;
	public int customer_no;
	public int user_no;
	public int teacher_no;
	public String study_code;
	public String product_code;
	public String thumb_file_name;
	public String thumb_path;
	public String message;
	public String user_share_yn;
	public String share_yn;
	public int share_heart_count;
	public String regist_dt;
	public int upload_seq;
	public String upload_dt;
	public ArrayList<PortfolioResource> arrResource;

	/**
	 * Starts with an empty resource list so callers can add items without a null check.
	 */
	public Portfolio() {
		arrResource = new ArrayList<PortfolioResource>();
	}

	/**
	 * Each read must match writeToParcel one for one, because reading an int or string out of
	 * order shifts every later field.
	 */
	public Portfolio(Parcel src) {

		seq = src.readInt();
		portfolio_type = src.readInt();
		customer_no = src.readInt();
		user_no = src.readInt();
		teacher_no = src.readInt();
		study_code = src.readString();
		product_code = src.readString();
		thumb_file_name = src.readString();
		thumb_path = src.readString();
		message = src.readString();
		user_share_yn = src.readString();
		share_yn = src.readString();
		share_heart_count = src.readInt();
		regist_dt = src.readString();
		upload_seq = src.readInt();
		upload_dt = src.readString();

		// The list is created first because readTypedList fills the list it is given.
		arrResource = new ArrayList<PortfolioResource>();
		src.readTypedList(arrResource, PortfolioResource.CREATOR);

	}

	public static final Parcelable.Creator<Portfolio> CREATOR = new Creator<Portfolio>() {

		public Portfolio[] newArray(int size) {
			return new Portfolio[size];
		}

		public Portfolio createFromParcel(Parcel source) {
			return new Portfolio(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Any change to this order needs the same change in the Parcel constructor.
		dest.writeInt(seq);
		dest.writeInt(portfolio_type);
		dest.writeInt(customer_no);
		dest.writeInt(user_no);
		dest.writeInt(teacher_no);
		dest.writeString(study_code);
		dest.writeString(product_code);
		dest.writeString(thumb_file_name);
		dest.writeString(thumb_path);
		dest.writeString(message);
		dest.writeString(user_share_yn);
		dest.writeString(share_yn);
		dest.writeInt(share_heart_count);
		dest.writeString(regist_dt);
		dest.writeInt(upload_seq);
		dest.writeString(upload_dt);

		dest.writeTypedList(arrResource);
	}
}
