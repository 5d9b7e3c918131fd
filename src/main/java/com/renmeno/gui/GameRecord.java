package com.renmeno.gui;

/**
 * One <rom> entry of the game catalogue: its ROM set name, category type and parent ROM set.
 */
public class GameRecord {
	private String name;
	private String type;
	private String parent;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public void setParent(String parent) { this.parent = parent; }

	/** The literal "(null)" stands for a game without a parent ROM. */
	public String getParentRom() {
		return parent == null || parent.length() == 0 ? "(null)" : parent;
	}

	/** Text shown after "System information" and handed on as the game's "info". */
	public String getInfo() {
		return name;
	}
}
