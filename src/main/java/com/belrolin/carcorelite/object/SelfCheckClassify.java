/*
 * Holds a self-check reply: a response code, a description and a two-level fault tree. Each
 * TroubleTitle is a system with an ID, a name and a faultList of TroubleSubTitle entries, each
 * describing one fault with its own ID, description, systemID and related unit. toString on the
 * outer class prints the whole tree, since the list's toString calls each node's toString in turn.
 */
package com.belrolin.carcorelite.object;

import java.util.ArrayList;

public class SelfCheckClassify {
	private int respCode;
	private String respDesc;
	/**
	 * Null until setResults is called; nothing here creates the list.
	 */
	private ArrayList<TroubleTitle> results;
	
	public int getRespCode() {
		return respCode;
	}
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}
	public String getRespDesc() {
		return respDesc;
	}
	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
	public ArrayList<TroubleTitle> getResults() {
		return results;
	}
	public void setResults(ArrayList<TroubleTitle> results) {
		this.results = results;
	}
	@Override
	public String toString() {
		return "SelfCheckClassify [respCode=" + respCode + ", respDesc="
				+ respDesc + ", results=" + results + "]";
	}
	
//第二层故障	
	public class TroubleSubTitle{
		/**
		 * TroubleSubTitle is a non-static inner class, so an instance needs an enclosing
		 * SelfCheckClassify, e.g. outer.new TroubleSubTitle(); the same holds for TroubleTitle.
		 */
		private int faultID;
		private String faultDescription;
		private int systemID;
		private String relatedUnit;
		public int getFaultID() {
			return faultID;
		}
		public void setFaultID(int faultID) {
			this.faultID = faultID;
		}
		public String getFaultDescription() {
			return faultDescription;
		}
		public void setFaultDescription(String faultDescription) {
			this.faultDescription = faultDescription;
		}
		public int getSystemID() {
			return systemID;
		}
		public void setSystemID(int systemID) {
			this.systemID = systemID;
		}
		public String getRelatedUnit() {
			return relatedUnit;
		}
		public void setRelatedUnit(String relatedUnit) {
			this.relatedUnit = relatedUnit;
		}
		@Override
		public String toString() {
			return "TroubleSubTitle [faultID=" + faultID
					+ ", faultDescription=" + faultDescription + ", systemID="
					+ systemID + ", relatedUnit=" + relatedUnit + "]";
		}
	
	}

//第一层故障
	public class TroubleTitle{
		private int systemID;
		private String systemName;
		/**
		 * Null until setFaultList is called; holds the second-level faults under this system.
		 */
		private ArrayList<TroubleSubTitle> faultList;
		public int getSystemID() {
			return systemID;
		}
		public void setSystemID(int systemID) {
			this.systemID = systemID;
		}
		public String getSystemName() {
			return systemName;
		}
		public void setSystemName(String systemName) {
			this.systemName = systemName;
		}
		public ArrayList<TroubleSubTitle> getFaultList() {
			return faultList;
		}
		public void setFaultList(ArrayList<TroubleSubTitle> faultList) {
			this.faultList = faultList;
		}
		@Override
		public String toString() {
			return "TroubleTitle [systemID=" + systemID + ", systemName="
					+ systemName + ", faultList=" + faultList + "]";
		}
		
	}
}
