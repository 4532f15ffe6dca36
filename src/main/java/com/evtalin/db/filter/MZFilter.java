/*
 * Describes one selected filter entry that can travel between Android components as a Parcelable.
 * Instances are either built directly or rebuilt by CREATOR, which reads the fields back in
 * exactly the order writeToParcel wrote them.
 */
package com.evtalin.db.filter;

import android.os.Parcel;
import android.os.Parcelable;

public class MZFilter implements Parcelable{

	private String		id;								
	private String		filterName;						
	private String		innerId;						
	private String		key;							
	private String		innerName;						
	/**
	 * An int flag rather than a boolean; ClassBrandFragment passes 1 for a chosen brand.
	 */
	private int			selected;						
	
	/**
	 * Needed by CREATOR, which starts from an empty instance and fills it through setters.
	 */
	public MZFilter(){	
	}

	public MZFilter(String id, String filterName, String innerId, String key,
			String innerName, int selected) {
		super();
		this.id = id;
		this.filterName = filterName;
		this.innerId = innerId;
		this.key = key;
		this.innerName = innerName;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String getInnerId() {
		return innerId;
	}

	public void setInnerId(String innerId) {
		this.innerId = innerId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getInnerName() {
		return innerName;
	}

	public void setInnerName(String innerName) {
		this.innerName = innerName;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		// Zero signals that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is filterName, id, innerId, innerName, key, selected, which is not the
		// declaration order. createFromParcel reads in this same sequence, so reordering either
		// side alone swaps values between fields.
		dest.writeString(filterName);
		dest.writeString(id);
		dest.writeString(innerId);
		dest.writeString(innerName);
		dest.writeString(key);
		dest.writeInt(selected);
	}
	
	/**
	 * Android looks up this public static field by the name CREATOR to unparcel instances.
	 */
	public static final Parcelable.Creator<MZFilter> CREATOR = new Parcelable.Creator<MZFilter>() {
		
		@Override
		public MZFilter[] newArray(int size) {
			return new MZFilter[size];
		}
		
		@Override
		public MZFilter createFromParcel(Parcel source) {
			MZFilter item = new MZFilter();
			item.setFilterName(source.readString());
			item.setId(source.readString());
			item.setInnerId(source.readString());
			item.setInnerName(source.readString());
			item.setKey(source.readString());
			item.setSelected(source.readInt());
			return item;
		}
	};
	
}
