/*
 * Jackson-bound view of a salesperson card. It holds the name, phone, title, profile text, sales
 * ID and recommended product names. It also holds a list of Data entries, each with an int value
 * and a flag saying whether to show it. Unknown JSON keys are ignored through the Content base.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CardInfoContent extends Content {

	private static final long serialVersionUID = 1L;

	/**
	 * This list stays null when the JSON lacks the key, because nothing initialises the field.
	 */
	@JsonProperty
	private List<Data> dataDisplayed;
	@JsonProperty
	private String name;
	@JsonProperty
	private String phone;
	@JsonProperty
	private List<String> productRecommended;
	@JsonProperty
	private String profile;
	@JsonProperty
	private String salesId;
	@JsonProperty
	private String title;

	/**
	 * 获取显示数据
	 * 
	 * @return 显示数据
	 */
	public List<Data> getDataDisplayed() {
		return dataDisplayed;
	}

	/**
	 * 获取名字
	 * 
	 * @return 名字
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取电话
	 * 
	 * @return 电话
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * 推荐产品
	 * 
	 * @return 推荐产品
	 */
	public List<String> getProductRecommended() {
		return productRecommended;
	}

	/**
	 * 获取简介
	 * 
	 * @return 简介
	 */
	public String getProfile() {
		return profile;
	}

	/**
	 * 获取销售ID
	 * 
	 * @return 销售ID
	 */
	public String getSalesId() {
		return salesId;
	}

	/**
	 * 夹带数据
	 */
	public static class Data extends Content {

		private static final long serialVersionUID = 1L;

		@JsonProperty
		private int data;
		/**
		 * The flag is false when the key is absent, since the primitive keeps its default.
		 */
		@JsonProperty
		private boolean displayed;

		/**
		 * 是否需要显示
		 * 
		 * @return 是否显示
		 */
		public boolean isDisplayed() {
			return displayed;
		}

		/**
		 * 获取数据
		 * 
		 * @return 数据
		 */
		public int getData() {
			return data;
		}
	}

	/**
	 * 获取职位
	 * 
	 * @return 职位
	 */
	public String getTitle() {
		return title;
	}
}
