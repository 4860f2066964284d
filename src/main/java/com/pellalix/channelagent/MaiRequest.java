/*
 * Purchase request whose public fields Gson fills from JSON using the SerializedName keys. The
 * numbers are boxed types, so a key missing from the JSON leaves its field null rather than zero.
 */
package com.pellalix.channelagent;

import com.google.gson.annotations.SerializedName;

public class MaiRequest {
	@SerializedName("moneyAmount")
	public Double moneyAmount;//钱
	@SerializedName("currencyAmount")
	public Integer currencyAmount;//堆石量
	@SerializedName("currencyName")
	public String currencyName;//货币名称
	@SerializedName("productId")
	public String productId;//商品ID
	@SerializedName("productName")
	public String productName;//商品名称
	@SerializedName("productDescription")
	public String productDescription;//描述
	@SerializedName("count")
	public Integer count;//数量
	@SerializedName("orderId")
	public String orderId;//订单号
	@SerializedName("orderIdShort")
	public String orderIdShort;//长度小于15的短订单号
	@SerializedName("type")
	public Integer type;//游戏所填
	@SerializedName("param1")
	public Integer param1;//游戏所填
	@SerializedName("param2")
	public Integer param2;//游戏所填

	/**
	 * Wraps string fields in single quotes and prints null fields as the word null; for example, a
	 * missing count appears as count=null.
	 */
	@Override
	public String toString() {
		return "MaiRequest{" +
				"moneyAmount=" + moneyAmount +
				", currencyAmount=" + currencyAmount +
				", currencyName='" + currencyName + '\'' +
				", productId='" + productId + '\'' +
				", productName='" + productName + '\'' +
				", productDescription='" + productDescription + '\'' +
				", count=" + count +
				", orderId='" + orderId + '\'' +
				", orderIdShort='" + orderIdShort + '\'' +
				", type=" + type +
				", param1=" + param1 +
				", param2=" + param2 +
				'}';
	}
}
