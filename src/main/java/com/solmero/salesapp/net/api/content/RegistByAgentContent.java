/*
 * Carries one borrowerId from the reply, bound by Jackson from the same-named key and left at zero
 * if that key is absent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 代理用料注册成功返回内容
 * @exclude
 */
public class RegistByAgentContent extends Content {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty
	private long borrowerId;
	
	
	/**
	 * 获取借款人ID
	 * @return 借款人ID
	 */
	public long getBorrowerId() {
		return borrowerId;
	}

}
