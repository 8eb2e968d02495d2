/*
 * Holds a parsed store reply: one myStore entry and a storeList, both of StoreBean with label and
 * name strings. Jackson fills them from same-named keys, and each is null when its key is absent.
 * Nothing here checks whether myStore also appears in storeList.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 信用专员用于显示节点信息的内容
 * @exclude
 */
public class StoresContent extends Content {
	
	private static final long serialVersionUID = 1L;
	
	@JsonProperty
	private StoreBean myStore;
	@JsonProperty
	private List<StoreBean> storeList;
	
	
	
	/**
	 * 获取我的店面信息 
	 * @return 我的店面信息
	 */
	public StoreBean getMyStore() {
		return myStore;
	}
	
	/**
	 * 获取店面信息列表 
	 * @return 店面信息列表
	 */
	public List<StoreBean> getStoreList() {
		return storeList;
	}


	public static class StoreBean extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private String label;
		@JsonProperty
		private String name;

		/**
		 * 获取店面名
		 * @return 店面名
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * 获取标签
		 * @return 标签
		 */
		public String getLabel() {
			return label;
		}

	}

}
