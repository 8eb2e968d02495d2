/*
 * Holds a parsed customer-list response: a list of Customer entries with creation time, name and
 * phone, plus customerNew and customerTotal counters. The counters come from their own keys rather
 * than from the list, so they need not match its size. Jackson fills every field through
 * @JsonProperty, and there are no setters.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 客户信息内容
 * @exclude
 */
public class MicroCardCustomerContent extends Content {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty
	private List<Customer> customerList;
	
	@JsonProperty
	private int customerNew;
	
	@JsonProperty
	private int customerTotal;
	
	
	/**
	 * 获取客户信息列表
	 * @return 客户信息列表
	 */
	public List<Customer> getCustomerList() {
		return customerList;
	}
	/**
	 * 获取新增客户信息数目
	 * @return 新增客户信息数目
	 */
	public int getCustomerNew() {
		return customerNew;
	}
	/**
	 * 获取客户信息总数
	 * @return 客户信息总数
	 */
	public int getCustomerTotal() {
		return customerTotal;
	}



	public static class Customer extends Content {
	
		private static final long serialVersionUID = 1L;
		
		/**
		 * createD is a raw long taken as sent, with no conversion here.
		 */
		@JsonProperty
		private long createD;
		
		@JsonProperty
		private String name;
		
		@JsonProperty
		private String phone; 
		
		/**
		 * 获取客户信息创建日期
		 * @return 客户信息创建日期
		 */
		public long getCreateD() {
			return createD;
		}
		/**
		 * 获取客户姓名
		 * @return 客户姓名
		 */
		public String getName() {
			return name;
		}
		/**
		 * 获取客户手机号
		 * @return 客户手机号
		 */
		public String getPhone() {
			return phone;
		}
	}
	
	
	
	
}
