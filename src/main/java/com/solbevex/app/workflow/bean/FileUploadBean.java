/*
 * Wraps a list of FileData records under finishFileData. Each FileData pairs a title and an image
 * path with a flow node code, sort value, flow id, node attributes, check flag and flow state.
 */
package com.solbevex.app.workflow.bean;

import java.util.List;

public class FileUploadBean {
	public List<FileData> finishFileData;

	public FileUploadBean(List<FileData> fileData) {
		this.finishFileData = fileData;
	}

	public static class FileData {
		public String title;
		public String imgPath;
		public String flowNodeCode;
		public int sort;
		public String flowId;
		/**
		 * These two fields are private and reached only through their getters and setters.
		 */
		private String decryptFile;
		private FlowNodeAttribute flowNodeAttribute;
		public String check_node_Flag;
		public int flowState;

		public String getDecryptFile() {
			return decryptFile;
		}

		public void setDecryptFile(String decryptFile) {
			this.decryptFile = decryptFile;
		}

		/**
		 * Sets every field except decryptFile, which stays null until setDecryptFile is called.
		 */
		public FileData(String title, String imgPath, String flowNodeCode, int sort, String flowId, FlowNodeAttribute flowNodeAttribute, String check_node_Flag, int flowState) {
			this.title = title;
			this.imgPath = imgPath;
			this.flowNodeCode = flowNodeCode;
			this.sort = sort;
			this.flowId = flowId;
			this.flowNodeAttribute = flowNodeAttribute;
			this.check_node_Flag = check_node_Flag;
			this.flowState = flowState;
		}

		public FlowNodeAttribute getFlowNodeAttribute() {
			return flowNodeAttribute;
		}

		public void setFlowNodeAttribute(FlowNodeAttribute flowNodeAttribute) {
			this.flowNodeAttribute = flowNodeAttribute;
		}
	}
}
