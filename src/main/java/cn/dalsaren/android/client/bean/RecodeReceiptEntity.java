/*
 * Holds one receipt record: ids, the owner, an int price, the receipt type and title, contact and
 * contract text, count fields, a cod flag, a limit and the time it was added. Each field has a
 * plain getter and setter with no checks. toString writes every field in one line for logging or
 * debugging.
 */
package cn.dalsaren.android.client.bean;

import java.util.Date;

public class RecodeReceiptEntity {
	/**
	 * id and currencyid are ints, while userid is a long, as in the other entities.
	 */
	private int id;

	private int currencyid;

	private long userid;

	/**
	 * An int here, unlike the double prices in the order beans, so no fractional amounts can be
	 * stored.
	 */
	private int price;

	private int receipttype;
	private String receipttitle;

	private String emailaddress;

	private String consigner;

	private String contractnumber;

	private int ecurrencycount;

	private int cod;

	/**
	 * The class does not compare maxreceipt with price or any other field.
	 */
	private int maxreceipt;

	/**
	 * Stored by reference, so changing the returned Date changes this record.
	 */
	private Date addtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCurrencyid() {
		return currencyid;
	}

	public void setCurrencyid(int currencyid) {
		this.currencyid = currencyid;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getReceipttype() {
		return receipttype;
	}

	public void setReceipttype(int receipttype) {
		this.receipttype = receipttype;
	}

	public String getReceipttitle() {
		return receipttitle;
	}

	public void setReceipttitle(String receipttitle) {
		this.receipttitle = receipttitle;
	}

	public String getEmailaddress() {
		return emailaddress;
	}

	public void setEmailaddress(String emailaddress) {
		this.emailaddress = emailaddress;
	}

	public String getConsigner() {
		return consigner;
	}

	public void setConsigner(String consigner) {
		this.consigner = consigner;
	}

	public String getContractnumber() {
		return contractnumber;
	}

	public void setContractnumber(String contractnumber) {
		this.contractnumber = contractnumber;
	}

	public int getEcurrencycount() {
		return ecurrencycount;
	}

	public void setEcurrencycount(int ecurrencycount) {
		this.ecurrencycount = ecurrencycount;
	}

	public int getCod() {
		return cod;
	}

	public void setCod(int cod) {
		this.cod = cod;
	}

	public int getMaxreceipt() {
		return maxreceipt;
	}

	public void setMaxreceipt(int maxreceipt) {
		this.maxreceipt = maxreceipt;
	}

	public Date getAddtime() {
		return addtime;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}

	@Override
	public String toString() {
		// Fields appear in declaration order, null strings print as "null", and addtime prints
		// with Date's own toString.
		return "RecodeReceiptEntity [id=" + id + ", currencyid=" + currencyid + ", userid=" + userid + ", price=" + price
				+ ", receipttype=" + receipttype + ", receipttitle=" + receipttitle + ", emailaddress=" + emailaddress
				+ ", consigner=" + consigner + ", contractnumber=" + contractnumber + ", ecurrencycount="
				+ ecurrencycount + ", cod=" + cod + ", maxreceipt=" + maxreceipt + ", addtime=" + addtime + "]";
	}
}
