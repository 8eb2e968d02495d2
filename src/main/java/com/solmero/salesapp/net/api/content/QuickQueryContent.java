/*
 * Holds a parsed quick-query reply: a list of Borrower entries, each with name, ssn and count.
 * Jackson fills them from same-named keys, and the list is null when its key is absent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 快速查询列表内容
 * @exclude
 */
public class QuickQueryContent extends Content {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty
	private List<Borrower> borrowerList;
	
	
	
	/**
	 * 获取借款人列表
	 * @return 借款人列表
	 */
	public List<Borrower> getBorrowerList() {
		return borrowerList;
	}



	public static class Borrower extends Content {

		private static final long serialVersionUID = 1L;
		
		/**
		 * count is an int from the JSON, not the size of any list in this class.
		 */
		@JsonProperty
		private int count;
		
		@JsonProperty
		private String name;
		
		@JsonProperty
		private String ssn;
		
		/**
		 * 获取条目数量
		 * @return 条目数量
		 */
		public int getCount() {
			return count;
		}
		
		/**
		 * 获取借款人名字
		 * @return 借款人名字
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * 获取借款人身份证号
		 * @return 借款人身份证号
		 */
		public String getSsn() {
			return ssn;
		}
		
	}
	
	
	
	
}
