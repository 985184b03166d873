/*
 * Carries one article's fields between screens. It is Serializable so it can be put into a Bundle,
 * and every field is a String or an int, so the whole object serializes. Nothing is checked or
 * derived: ArtID is 0 and the strings are null until set.
 */
package com.calvivio.dangzheng.entity;

import java.io.Serializable;

/**
 * One article: a res row (CommonNewsUtils) or a pushed article's detail. Handed between
 * screens in a Bundle.
 */
public class CommonNews implements Serializable {
	/**
	 * Kept fixed so a serialized copy still reads back after compatible field changes; changing it
	 * makes older serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int ArtID;
	private String ArtName;
	private String ArtCss;
	private String Author;
	private String Contents;
	private String PublishDate;
	private String Source;
	private String Keys;
	private String RemoteID;
	private String Imgurl;

	public int getArtID() {
		return ArtID;
	}

	public void setArtID(int ArtID) {
		this.ArtID = ArtID;
	}

	public String getArtName() {
		return ArtName;
	}

	public void setArtName(String ArtName) {
		this.ArtName = ArtName;
	}

	public void setArtCss(String ArtCss) {
		this.ArtCss = ArtCss;
	}

	public void setAuthor(String Author) {
		this.Author = Author;
	}

	public String getContents() {
		return Contents;
	}

	public void setContents(String Contents) {
		this.Contents = Contents;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String PublishDate) {
		this.PublishDate = PublishDate;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String Source) {
		this.Source = Source;
	}

	public String getKeys() {
		return Keys;
	}

	public void setKeys(String Keys) {
		this.Keys = Keys;
	}

	public String getRemoteID() {
		return RemoteID;
	}

	public void setRemoteID(String RemoteID) {
		this.RemoteID = RemoteID;
	}

	public String getImgurl() {
		return Imgurl;
	}

	public void setImgurl(String Imgurl) {
		this.Imgurl = Imgurl;
	}
}
