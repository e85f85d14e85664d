/*
 * Plain holder for an advert's picture, integer type and url, with getters and setters and no
 * other logic.
 */
package cn.dalsaren.android.client.bean;

public class AdvertEntity {
	private String pic;
	private int type;
	private String url;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
