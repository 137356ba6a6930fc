package com.minotor.uhcms.model.MyPay;

/**
 * One transaction of a pay slip, listed under the ListGroup of its transaction class.
 */
public class ListItem{
	private String trxType;
	private Double amount;

	public ListItem(String trxType, Double amount) {
		this.trxType = trxType;
		this.amount = amount;
	}

	/**
	 * @return trxType
	 */
	public String getTrxType() {
		return trxType;
	}

	/**
	 * @return amount
	 */
	public Double getAmount() {
		return amount;
	}
}
