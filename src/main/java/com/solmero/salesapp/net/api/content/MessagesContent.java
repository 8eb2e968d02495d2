/*
 * Holds a parsed message-list response: the messages plus totalRecords and unreadTotalRecords
 * counters. The counters are read from their own keys, not computed from the list. Each Message is
 * read-only after Jackson fills it, with readStatus and updateD kept as raw numbers.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 消息列表内容
 * @exclude
 */
public class MessagesContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private List<Message> messageList;
	
	/**
	 * A long here while unreadTotalRecords is an int; both stay zero if their keys are absent.
	 */
	@JsonProperty
	private long totalRecords;
	
	@JsonProperty
	private int unreadTotalRecords;
	
	
	/**
	 * 获取消息列表
	 * @return 消息列表
	 */
	public List<Message> getMessageList() {
		return messageList;
	}
	
	
	/**
	 * 获取消息总数
	 * @return 消息总数
	 */
	public long getTotalRecords() {
		return totalRecords;
	}
	
	/**
	 * 获取未读消息总数
	 * @return 未读消息总数
	 */
	public int getUnreadTotalRecords() {
		return unreadTotalRecords;
	}



	public static class Message extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private long messageId;
		
		@JsonProperty
		private String msgDetail;
		
		/**
		 * Stored as a byte from the JSON number; getReadStatus() widens it to short without
		 * changing it, so 1 stays 1.
		 */
		@JsonProperty
		private byte readStatus;
		
		@JsonProperty
		private String title;
		
		@JsonProperty
		private long updateD;
		
		
		/**
		 * 获取消息ID
		 * @return 消息ID
		 */
		public long getMessageId() {
			return messageId;
		}
		
		/**
		 * 获取消息详细内容
		 * @return 消息详细内容
		 */
		public String getMsgDetail() {
			return msgDetail;
		}
		
		/**
		 * 获取消息是否已读
		 * @return 已读状态
		 */
		public short getReadStatus() {
			return readStatus;
		}
		
		/**
		 * 获取消息标题
		 * @return 消息标题
		 */
		public String getTitle() {
			return title;
		}
		
		/**
		 * 获取消息更新时间
		 * @return 消息更新时间
		 */
		public long getUpdateD() {
			return updateD;
		}
		
	}
	
	
	
	
	
	
}
