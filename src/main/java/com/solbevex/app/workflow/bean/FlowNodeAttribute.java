/*
 * Holds seven string attributes of a flow node, all public and set together by the constructor. It
 * implements Parcelable by writing the seven strings in declaration order and reading them back in
 * that same order. That lets Flow embed it with writeParcelable and restore it with
 * readParcelable.
 */
package com.solbevex.app.workflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FlowNodeAttribute implements Parcelable {
	public String PIXEL0;
	public String TIME0;
	public String URL0;
	public String COMPRESS;
	public String IMGE_BINARIZATION;
	public String VERIFICATIONKEY;
	public String TAKE_REPEATEDLY;

	public FlowNodeAttribute(String PIXEL0, String TIME0, String URL0, String COMPRESS, String IMGE_BINARIZATION, String VERIFICATIONKEY, String TAKE_REPEATEDLY) {
		this.PIXEL0 = PIXEL0;
		this.TIME0 = TIME0;
		this.URL0 = URL0;
		this.COMPRESS = COMPRESS;
		this.IMGE_BINARIZATION = IMGE_BINARIZATION;
		this.VERIFICATIONKEY = VERIFICATIONKEY;
		this.TAKE_REPEATEDLY = TAKE_REPEATEDLY;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match the Parcel constructor exactly. A null string is written as null and
	 * readString returns it as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.PIXEL0);
		dest.writeString(this.TIME0);
		dest.writeString(this.URL0);
		dest.writeString(this.COMPRESS);
		dest.writeString(this.IMGE_BINARIZATION);
		dest.writeString(this.VERIFICATIONKEY);
		dest.writeString(this.TAKE_REPEATEDLY);
	}

	protected FlowNodeAttribute(Parcel in) {
		this.PIXEL0 = in.readString();
		this.TIME0 = in.readString();
		this.URL0 = in.readString();
		this.COMPRESS = in.readString();
		this.IMGE_BINARIZATION = in.readString();
		this.VERIFICATIONKEY = in.readString();
		this.TAKE_REPEATEDLY = in.readString();
	}

	/**
	 * readParcelable in Flow uses this field to rebuild the object after it has resolved the
	 * class.
	 */
	public static final Parcelable.Creator<FlowNodeAttribute> CREATOR = new Parcelable.Creator<FlowNodeAttribute>() {
		@Override
		public FlowNodeAttribute createFromParcel(Parcel in) {
			return new FlowNodeAttribute(in);
		}

		@Override
		public FlowNodeAttribute[] newArray(int size) {
			return new FlowNodeAttribute[size];
		}
	};

	/**
	 * Prints every field, showing a null one as the text null.
	 */
	@Override
	public String toString() {
		return "FlowNodeAttribute{" +
				"PIXEL0='" + PIXEL0 + '\'' +
				", TIME0='" + TIME0 + '\'' +
				", URL0='" + URL0 + '\'' +
				", COMPRESS='" + COMPRESS + '\'' +
				", IMGE_BINARIZATION='" + IMGE_BINARIZATION + '\'' +
				", VERIFICATIONKEY='" + VERIFICATIONKEY + '\'' +
				", TAKE_REPEATEDLY='" + TAKE_REPEATEDLY + '\'' +
				'}';
	}
}
