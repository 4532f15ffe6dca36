/*
 * Pairs an effect id with a display name; both are Strings stored and returned without checks.
 */
package com.evtalin.db.filter;

public class MFilterEffectItem {

	private String effect_id;
	private String name;
	public String getEffect_id() {
		return effect_id;
	}
	public void setEffect_id(String effect_id) {
		this.effect_id = effect_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
