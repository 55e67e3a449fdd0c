/*
 * Carries one workflow node: its ids, name, node code and type, attribute set, three flags,
 * barrage text and sort position. It also holds finished and uploaded state, an order code, an
 * image path and list, and two check fields. It implements Parcelable so a Flow can travel in a
 * Parcel. writeToParcel writes all eighteen fields in a fixed order, the Parcel constructor reads
 * them back in that same order, and CREATOR builds instances from a Parcel.
 */
package com.solbevex.app.workflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Flow implements Parcelable {
	public String id;
	public String configureId;
	public String name;
	public String nodeCode;
	public int nodeType;
	public FlowNodeAttribute nodeAttribute;
	public boolean isauditing;
	public boolean ismust;
	public boolean isremark;
	public String barrage;
	public int orderBy;
	/**
	 * isFinished through imgs are set only by setters or from a Parcel. Both public constructors
	 * leave them false or null.
	 */
	private boolean isFinished;
	private boolean isUpload;
	private String orderCode;
	private String imgPath;
	private List<String> imgs;
	private String check_result_msg;
	private String check_node_Flag;

	public String getCheck_result_msg() {
		return check_result_msg;
	}

	public void setCheck_result_msg(String check_result_msg) {
		this.check_result_msg = check_result_msg;
	}

	public String getCheck_node_Flag() {
		return check_node_Flag;
	}

	public void setCheck_node_Flag(String check_node_Flag) {
		this.check_node_Flag = check_node_Flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean upload) {
		isUpload = upload;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean finished) {
		isFinished = finished;
	}

	/**
	 * Also leaves check_result_msg and check_node_Flag null.
	 */
	public Flow(String id, String configureId, String name, String nodeCode, int nodeType, FlowNodeAttribute nodeAttribute, boolean isauditing, boolean ismust, boolean isremark, String barrage, int orderBy) {
		this.id = id;
		this.configureId = configureId;
		this.name = name;
		this.nodeCode = nodeCode;
		this.nodeType = nodeType;
		this.nodeAttribute = nodeAttribute;
		this.isauditing = isauditing;
		this.ismust = ismust;
		this.isremark = isremark;
		this.barrage = barrage;
		this.orderBy = orderBy;
	}

	/**
	 * Same as the 11-argument constructor, but it also sets the two check fields.
	 */
	public Flow(String id, String configureId, String name, String nodeCode, int nodeType, FlowNodeAttribute nodeAttribute, boolean isauditing, boolean ismust, boolean isremark, String barrage, int orderBy, String check_result_msg, String check_node_Flag) {
		this.id = id;
		this.configureId = configureId;
		this.name = name;
		this.nodeCode = nodeCode;
		this.nodeType = nodeType;
		this.nodeAttribute = nodeAttribute;
		this.isauditing = isauditing;
		this.ismust = ismust;
		this.isremark = isremark;
		this.barrage = barrage;
		this.orderBy = orderBy;
		this.check_result_msg = check_result_msg;
		this.check_node_Flag = check_node_Flag;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public String toString() {
		// Lists all eighteen fields. nodeAttribute and imgs appear through their own toString.
		return "Flow{" +
				"id='" + id + '\'' +
				", configureId='" + configureId + '\'' +
				", name='" + name + '\'' +
				", nodeCode='" + nodeCode + '\'' +
				", nodeType=" + nodeType +
				", nodeAttribute=" + nodeAttribute +
				", isauditing=" + isauditing +
				", ismust=" + ismust +
				", isremark=" + isremark +
				", barrage='" + barrage + '\'' +
				", orderBy=" + orderBy +
				", isFinished=" + isFinished +
				", isUpload=" + isUpload +
				", orderCode='" + orderCode + '\'' +
				", imgPath='" + imgPath + '\'' +
				", imgs=" + imgs +
				", check_result_msg='" + check_result_msg + '\'' +
				", check_node_Flag='" + check_node_Flag + '\'' +
				'}';
	}

	/**
	 * The order of writes here is the parcel layout. The Parcel constructor must read in exactly
	 * this sequence, so adding or moving a field means changing both places together, or every
	 * later field reads the wrong bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.configureId);
		dest.writeString(this.name);
		dest.writeString(this.nodeCode);
		dest.writeInt(this.nodeType);
		// writeParcelable records the class name before the contents so readParcelable can rebuild
		// the object. A null attribute is written as null.
		dest.writeParcelable(this.nodeAttribute, flags);
		// Each boolean travels as one byte, 1 for true and 0 for false. The reader turns any
		// non-zero byte back into true.
		dest.writeByte(this.isauditing ? (byte) 1 : (byte) 0);
		dest.writeByte(this.ismust ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isremark ? (byte) 1 : (byte) 0);
		dest.writeString(this.barrage);
		dest.writeInt(this.orderBy);
		dest.writeByte(this.isFinished ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
		dest.writeString(this.orderCode);
		dest.writeString(this.imgPath);
		// writeStringList keeps a null list distinct from an empty one. createStringArrayList
		// returns a new ArrayList, or null when null was written.
		dest.writeStringList(this.imgs);
		dest.writeString(this.check_result_msg);
		dest.writeString(this.check_node_Flag);
	}

	protected Flow(Parcel in) {
		this.id = in.readString();
		this.configureId = in.readString();
		this.name = in.readString();
		this.nodeCode = in.readString();
		this.nodeType = in.readInt();
		// FlowNodeAttribute's class loader resolves the class name that writeParcelable stored.
		this.nodeAttribute = in.readParcelable(FlowNodeAttribute.class.getClassLoader());
		this.isauditing = in.readByte() != 0;
		this.ismust = in.readByte() != 0;
		this.isremark = in.readByte() != 0;
		this.barrage = in.readString();
		this.orderBy = in.readInt();
		this.isFinished = in.readByte() != 0;
		this.isUpload = in.readByte() != 0;
		this.orderCode = in.readString();
		this.imgPath = in.readString();
		this.imgs = in.createStringArrayList();
		this.check_result_msg = in.readString();
		this.check_node_Flag = in.readString();
	}

	/**
	 * Parcelable requires this static field; createFromParcel hands the parcel to the protected
	 * constructor.
	 */
	public static final Parcelable.Creator<Flow> CREATOR = new Parcelable.Creator<Flow>() {
		@Override
		public Flow createFromParcel(Parcel source) {
			return new Flow(source);
		}

		@Override
		public Flow[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new Flow[size];
		}
	};
}
