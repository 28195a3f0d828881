/*
 * A plain mutable holder for one game order, filled through setters before it is handed to pay;
 * NB.pay copies each field into the order request.
 */
package com.belsano.helper;

/**
 * The game's order: its own order id, the goods, and the amount in whole yuan.
 */
public class NBPayInfo {
	private String cpOrderId;
	private String goodsId;
	private String goodsName;
	/**
	 * An int, so NB.pay sends it as a bare decimal string such as "6", with no fraction digits.
	 */
	private int amount;

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "NBPayInfo{cpOrderId=" + cpOrderId + ", goodsId=" + goodsId + ", goodsName=" + goodsName
				+ ", amount=" + amount + "}";
	}
}
