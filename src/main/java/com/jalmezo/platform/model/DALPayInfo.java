/*
 * Holds one purchase's details: name, description, amount, type and order id are public fields,
 * while server id, channel id and extra info are private and reached through their setters and
 * getters.
 */
package com.jalmezo.platform.model;

/**
 * 支付信息
 */
public class DALPayInfo {
	public String name;
	public String description;
	/**
	 * A float holds a value such as 0.1 inexactly, so turning the amount into text or cents may
	 * need rounding.
	 */
	public float amount;
	public int type;
	public String orderId;
	private String serverId;
	private String channelId;
	private String extendInfo;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}
}
