/*
 * Pairs a key class and description with an amount, set at construction and changeable later
 * through the setters.
 */
package com.minotor.uhcms.model.MyPay;

public class ListGroup{
	private String keyClass;
	private String keyDesc;
	private Double amount;

	/**
	 * Routes each argument through its setter, so logic added to a setter also applies at
	 * construction.
	 */
	public ListGroup(String keyClass, String keyDesc, Double amount) {
		setKeyClass(keyClass);
		setKeyDesc(keyDesc);
		setAmount(amount);
	}
	
	/**
	 * @return keyClass
	 */
	public String getKeyClass() {
		return keyClass;
	}
	/**
	 * @param keyClass
	 */
	public void setKeyClass(String keyClass) {
		this.keyClass = keyClass;
	}
	
	/**
	 * @return keyDesc
	 */
	public String getKeyDesc() {
		return keyDesc;
	}
	/**
	 * @param keyDesc
	 */
	public void setKeyDesc(String keyDesc) {
		this.keyDesc = keyDesc;
	}
	
	/**
	 * @return amount
	 */
	public Double getAmount() {
		return amount;
	}
	/**
	 * @param amount
	 */
	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
