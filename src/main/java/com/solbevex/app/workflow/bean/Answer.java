/*
 * Holds one question record: an id, a title, content text, a status, a value range and a value
 * type. Its fields are private and reached through getters and setters. getQustionData builds a
 * fixed list of sample records.
 */
package com.solbevex.app.workflow.bean;

import java.util.ArrayList;
import java.util.List;

public class Answer {
	private int id;
	private String title;
	private String content;
	private int status;
	private String valueRange;
	private String valueType;

	/**
	 * Leaves both ints at 0 and all four strings null.
	 */
	public Answer() {

	}

	public Answer(int id, String title, String content, int status, String valueRange, String valueType) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.status = status;
		this.valueRange = valueRange;
		this.valueType = valueType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getValueRange() {
		return valueRange;
	}

	public void setValueRange(String valueRange) {
		this.valueRange = valueRange;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	/**
	 * Builds a new list on each call, holding six records that differ only in id, which runs from
	 * 1 to 6. Every record has status 1, a value range of three comma-separated entries and value
	 * type RADIO.
	 */
	public static List<Answer> getQustionData() {
		List<Answer> answerlist = new ArrayList<>();
		Answer answer1 = new Answer(1, "经常哪家银行", "换下银行", 1, "a银行,b银行,c银行", "RADIO");
		Answer answer2 = new Answer(2, "经常哪家银行", "换下银行", 1, "a银行,b银行,c银行", "RADIO");
		Answer answer3 = new Answer(3, "经常哪家银行", "换下银行", 1, "a银行,b银行,c银行", "RADIO");
		Answer answer4 = new Answer(4, "经常哪家银行", "换下银行", 1, "a银行,b银行,c银行", "RADIO");
		Answer answer5 = new Answer(5, "经常哪家银行", "换下银行", 1, "a银行,b银行,c银行", "RADIO");
		Answer answer6 = new Answer(6, "经常哪家银行", "换下银行", 1, "a银行,b银行,c银行", "RADIO");
		answerlist.add(answer1);
		answerlist.add(answer2);
		answerlist.add(answer3);
		answerlist.add(answer4);
		answerlist.add(answer5);
		answerlist.add(answer6);
		return answerlist;
	}
}
