/*
 * Wraps a string-keyed HashMap of AnswerContent entries. Each entry holds four public strings
 * about a chosen option and its question. The constructor keeps the given map itself, so later
 * changes to it show through.
 */
package com.solbevex.app.workflow.bean;

import java.util.HashMap;

public class AnswerMap {
	public HashMap<String, AnswerContent> hashMap;

	public AnswerMap(HashMap<String, AnswerContent> hashMap) {
		this.hashMap = hashMap;
	}

	public static class AnswerContent {
		public String optionsId;
		public String options;
		public String optionContent;
		public String questionContent;

		public AnswerContent(String optionsId, String options, String optionContent, String questionContent) {
			this.optionsId = optionsId;
			this.options = options;
			this.optionContent = optionContent;
			this.questionContent = questionContent;
		}
	}
}
